// Stands in for JPedal's org.jpedal.examples.viewer.commands.javafx.TextFieldToggler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.javafx;

import javafx.scene.control.TextField;

/**
 * Enables a text field while its option is selected.
 */
class TextFieldToggler {

    static void updateTextField(final TextField textField, final boolean selected) {
        textField.setDisable(!selected);
    }
}
