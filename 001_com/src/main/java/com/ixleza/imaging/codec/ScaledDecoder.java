package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Implemented by image decoders that can decode quickly into scaled images. 
 */
public interface ScaledDecoder {
    /**
     * Get the best scale that can be read from an image stream. The return
     * value will be the closest scale to the scale specified that can be 
     * efficiently decoded.
     * 
     * @param stream An ImageInputStream with image data on it.
     * @param frameIndex The index to the desired frame of interest.
     * @param scale The requested scale to be decoded.
     * @return The scale that will be used.
     * @throws IOException If there's unreadable data or I/O errors.
     */
    public double getBestScale(ImageInputStream stream, int frameIndex, double scale) throws IOException;
    /**
     * Read a scaled image from a stream. The returned image may be larger
     * than the requested scale, but it will not be smaller.
     * 
     * @param stream An ImageInputStream with image data on it.
     * @param frameIndex The index to the desired frame of interest.
     * @param scale The requested scale to be decoded.
     * @param handler A hander to recieve event notifications.
     * @return A newly allocated image that may be larger than the requested scale.
     * @throws IOException If there's unreadable data or I/O errors.
     */
    public AtalaImage readScaled(ImageInputStream stream, int frameIndex, double scale, ProgressEventHandler handler)
            throws IOException;
}
