/*
 * Action handler for the dialog's done button, which closes the Stage the FormDialog was
 * constructed with.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

class CloseDialogHandler implements EventHandler<ActionEvent> {
    CloseDialogHandler(FormDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handle(ActionEvent actionEvent) {
        FormDialog.getStage(dialog).close();
    }

    final FormDialog dialog;
}
