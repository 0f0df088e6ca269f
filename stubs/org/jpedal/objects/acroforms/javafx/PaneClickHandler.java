// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.PaneClickHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Brings a clicked DraggableFieldPane to the front.
 */
class PaneClickHandler implements EventHandler<MouseEvent> {

    final DraggableFieldPane pane;

    PaneClickHandler(final DraggableFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        pane.toFront();
    }
}
