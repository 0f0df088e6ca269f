/*
 * Tiles an image like TexturePaint, but inserts a stored transform between texture space and the
 * device transform the graphics supplies each time a paint context is made.
 */
package org.jpedal.color;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public class TransformedTexturePaint extends TexturePaint implements RenderablePaint {

    private final AffineTransform transform;
    public TransformedTexturePaint(BufferedImage img, Rectangle2D rect, final AffineTransform atw) {
        super(img, rect);
        //store for createContext
        transform = atw;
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
        return 0;
    }

    @Override
    public void setRenderingType(final int shape) {
    }

    public void setPaintState(int state) {
    }

    @Override
    public void setScaling(final double sx, final double sy, final float w, final float h, float imageScaling) {
    }

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle inBounds, Rectangle2D inTilePixels, AffineTransform xform, RenderingHints hints) {
        // Cloning leaves the caller's transform unchanged, since concatenate modifies the object
        // it is called on.
        AffineTransform transform2 = (AffineTransform)xform.clone();
        // The stored transform is applied first, then xform: with a scale of 2 stored and xform
        // translating by (10,0), the texture point (1,1) becomes (2,2), then (12,2).
        transform2.concatenate(transform);
        return super.createContext(colorModel, inBounds, inTilePixels, transform2, hints);
    }
}
