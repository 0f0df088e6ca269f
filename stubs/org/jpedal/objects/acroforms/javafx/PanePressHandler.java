// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.PanePressHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Remembers where a drag of a DraggableFieldPane starts.
 */
class PanePressHandler implements EventHandler<MouseEvent> {

    final DraggableFieldPane pane;

    PanePressHandler(final DraggableFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        DraggableFieldPane.setStartX(pane, event.getSceneX() - pane.getTranslateX());
        DraggableFieldPane.setStartY(pane, event.getSceneY() - pane.getTranslateY());
    }
}
