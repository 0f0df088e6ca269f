// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.PaneDragHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Moves a DraggableFieldPane with the mouse.
 */
class PaneDragHandler implements EventHandler<MouseEvent> {

    final DraggableFieldPane pane;

    PaneDragHandler(final DraggableFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void handle(final MouseEvent event) {
        pane.setTranslateX(event.getSceneX() - DraggableFieldPane.getStartX(pane));
        pane.setTranslateY(event.getSceneY() - DraggableFieldPane.getStartY(pane));
    }
}
