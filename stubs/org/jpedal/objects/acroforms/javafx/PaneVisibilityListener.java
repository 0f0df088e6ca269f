// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.PaneVisibilityListener, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Shows or hides the content of a DraggableFieldPane with the pane.
 */
class PaneVisibilityListener implements ChangeListener<Boolean> {

    final DraggableFieldPane pane;

    PaneVisibilityListener(final DraggableFieldPane pane) {
        this.pane = pane;
    }

    @Override
    public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
        DraggableFieldPane.getContainer(pane).setVisible(newValue);
    }
}
