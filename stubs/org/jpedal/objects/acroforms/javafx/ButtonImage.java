// Stands in for JPedal's org.jpedal.objects.acroforms.javafx.ButtonImage, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms.javafx;

import javafx.scene.image.ImageView;

/**
 * The image of one state of a form button.
 */
public class ButtonImage extends ImageView {

    private boolean selected;

    public void setSelected(final Boolean selected) {
        this.selected = selected;
    }
}
