/*
 * Action handler for a text field, fired when the user presses Enter, that writes the field's
 * current text back into its FormObject through updateValue.
 */
package org.jpedal.objects.acroforms.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TextField;

import org.jpedal.objects.raw.FormObject;

public class TextFieldActionHandler implements EventHandler<ActionEvent>
{
    final TextField textField;
    final FormObject field;

    TextFieldActionHandler(TextField textField, FormObject field)
    {
        this.textField = textField;
        this.field = field;
    }

    @Override public void handle(ActionEvent e)
    {
        field.updateValue(textField.getText(), false, false);
    }
}
