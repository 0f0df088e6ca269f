/*
 * Declares the three operations every decoder subclass must supply: isValidFormat to test a
 * stream, getImageInfo to report size, bit depth, resolution and pixel format, and read to decode
 * a whole image with progress reporting.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Abstract class that declares the contract of all imaging decoders.
 *
 */
public abstract class ImageDecoder
{
    protected ImageDecoder()
    {
    }

    public abstract boolean isValidFormat(ImageInputStream input)
        throws IOException;
    
    public abstract ImageInfo getImageInfo(ImageInputStream input)
        throws IOException;

    public abstract AtalaImage read(ImageInputStream input,
            ProgressEventHandler progressHandler) throws IOException;
}
