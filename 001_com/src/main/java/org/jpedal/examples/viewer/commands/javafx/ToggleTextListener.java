/*
 * Change listener for a toggle group's selected toggle: on every change it calls
 * TextFieldToggler.updateTextField with its paired text field and the selected state of its paired
 * radio button. The old and new toggles passed in are ignored, so only that one button's current
 * state matters.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;

final class ToggleTextListener implements ChangeListener<Toggle> {

    final TextField textField;
    final RadioButton radioButton;

    ToggleTextListener(final TextField textField, final RadioButton radioButton) {
        this.textField = textField;
        this.radioButton = radioButton;
    }

    @Override
    public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
        TextFieldToggler.updateTextField(textField, radioButton.isSelected());

    }

}
