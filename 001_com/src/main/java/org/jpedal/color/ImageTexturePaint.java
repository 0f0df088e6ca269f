/*
 * Tiles an image over a rectangle as a TexturePaint and reports itself to the renderer as a
 * texture, not a pattern.
 */
package org.jpedal.color;

import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ImageTexturePaint extends TexturePaint implements RenderablePaint {

    public ImageTexturePaint(BufferedImage img, Rectangle2D rect) {
        super(img, rect);
    }

    @Override
    public boolean isTexture() {
        return true;
    }

    @Override
    public boolean isPattern() {
        return false;
    }

    @Override
    public int getRGB() {
        // No single colour is taken from the image, so a fixed 0 is returned.
        return 0;
    }

    /**
     * The setters below are empty, so neither scaling nor rendering type changes how the image is
     * tiled.
     */
    @Override
    public void setRenderingType(final int shape) {
    }

    public void setPaintState(int state) {
    }

    @Override
    public void setScaling(final double sx, final double sy, final float w, final float h, float imageScaling) {
    }

}
