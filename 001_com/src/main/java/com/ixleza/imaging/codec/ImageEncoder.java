/*
 * Declares the encoder contract: save writes an image and returns an int, and each subclass lists
 * the pixel formats it accepts, which isPixelFormatSupported checks.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Abstract class that declares the contract of all imaging encoders.
 *
 */
public abstract class ImageEncoder
{
    public abstract int save(ImageOutputStream stream, 
            AtalaImage image,
            ProgressEventHandler progressCallback) throws IOException;

    public boolean isPixelFormatSupported(PixelFormat pixelFormat)
    {
        PixelFormat [] supportedFormats = getSupportedPixelFormats();
        for (PixelFormat format : supportedFormats)
        {
            // Formats are compared with ==, so a match needs the same object as a listed entry; an
            // empty list returns false.
            if (pixelFormat == format)
                return true;
        }

        return false;
    }

    public abstract PixelFormat[] getSupportedPixelFormats();
}
