package com.ixleza.imaging.codec;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/**
 * Extended {@link ImageInfo} object returnable by {@link RegisteredDecoders}.
 */
public class PngImageInfo extends ImageInfo {
    private boolean pngInterlaced;
    private Color transparentColor;
    private boolean hasTransparentColor;
    
    public PngImageInfo(Dimension imageSize, int frameCount, Dpi dpi, PixelFormat pixelFormat,
                    boolean interlaced) {
        super(imageSize, frameCount, dpi, pixelFormat);
        ImagingProduct.checkLicense();
        pngInterlaced = interlaced;
    }

    public boolean getPngInterlaced() {
        return pngInterlaced;
    }
 
    /**
     * Returns the transparent color set for the image, or null if none has
     * been set.
     * 
     * @return The transparent color.
     */
    public Color getTransparentColor() {
        return transparentColor;
    }

    public void setTransparentColor(Color transparentColor) {
        this.transparentColor = transparentColor;
    }

    /**
     * True if the image specifies a transparent color value.
     * 
     * @return true if a transparent color value is set.
     */
    public boolean getHasTransparentColor() {
        return hasTransparentColor;
    }
    
    public void setHasTransparentColor(boolean hasTransparentColor) {
        this.hasTransparentColor = hasTransparentColor;
    }
   
}
