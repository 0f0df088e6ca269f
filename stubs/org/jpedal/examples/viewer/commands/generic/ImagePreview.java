// Stands in for JPedal's org.jpedal.examples.viewer.commands.generic.ImagePreview, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.generic;

import java.awt.image.BufferedImage;

import org.jpedal.Decoder;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.ViewerGUI;

/**
 * Makes the preview image of the selected area: none without a PDF engine.
 */
public class ImagePreview {

    protected static BufferedImage previewImage;

    protected static void createPreviewImage(final ViewerState state, final ViewerGUI gui, final Decoder decoder) {
        previewImage = null;
    }
}
