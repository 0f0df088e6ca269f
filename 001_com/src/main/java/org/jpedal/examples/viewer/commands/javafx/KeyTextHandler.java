/*
 * Key-event handler that, on every key event it receives, calls TextFieldToggler.updateTextField
 * with its paired text field and the current selected state of its paired radio button; the event
 * itself is not inspected.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.event.EventHandler;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

final class KeyTextHandler implements EventHandler<KeyEvent> {

    final TextField textField;
    final RadioButton radioButton;

    KeyTextHandler(final TextField textField, final RadioButton radioButton) {
        this.textField = textField;
        this.radioButton = radioButton;
    }

    @Override
    public void handle(KeyEvent keyEvent) {

        TextFieldToggler.updateTextField(textField, radioButton.isSelected());

    }
}
