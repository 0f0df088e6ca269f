// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.FxFieldBuilder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.control.ButtonBase;

import org.jpedal.objects.acroforms.creation.FieldBuilder;

/**
 * Builds the JavaFX components of form fields.
 */
public class FxFieldBuilder implements FieldBuilder {

    /**
     * Shows the selected or the default image of a button.
     */
    static void updateButtonImage(final boolean selected, final ButtonImage selectedImage, final ButtonImage defaultImage, final ButtonBase button) {
        button.setText(null);
        button.setGraphic(selected && selectedImage != null ? selectedImage : defaultImage);
    }
}
