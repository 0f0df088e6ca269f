// Stands in for JPedal's org.jpedal.examples.viewer.commands.javafx.PreviewCancelHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.jpedal.examples.viewer.gui.javafx.dialog.ViewerDialog;

/**
 * Closes the image preview without keeping the image.
 */
class PreviewCancelHandler implements EventHandler<ActionEvent> {

    final ViewerDialog dialog;

    PreviewCancelHandler(final ViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(final ActionEvent event) {
        dialog.close();
    }
}
