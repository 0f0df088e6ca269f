package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.Rectangle;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Implemented by decoders that support reading off image regions, avoiding
 * reading image data outside the rectangle of interest.
 */
public interface RegionReadable {
    /**
     * Read an image region off a stream. The region is delineated by the
     * imageBounds parameter.
     *
     * @param stream An ImageInputStream to read image data from.
     * @param imageBounds A rectangle specifying the region of interest.
     * @param frameNum The frame index of a multiframe image. This has no effect
     *                 on single framed images.
     * @param progress An ProgressEventHandler to receive progress status.
     * @return A new image as requested.
     * @throws IOException If there's unreadable data or I/O errors.
     */
    public AtalaImage readRegion(ImageInputStream stream, Rectangle imageBounds, int frameNum, ProgressEventHandler progress) throws IOException;
}
