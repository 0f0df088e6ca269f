package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Implemented by decoders that can decode vector images. 
 */
public interface VectorDecoder {

    /**
     * Rasterize a region of a vector image into a new raster image. 
     * 
     * @param stream An ImageInputStream with image data on it.
     * @param region The region to rasterize.
     * @param xRes The X resolution to decode at.
     * @param yRes The Y resolution to decoed at.
     * @param handler A handler to recieve progress notifications.
     * @return The rasterized image.
     * @throws IOException If there's unreadable data or I/O errors.
     */
    public AtalaImage rasterizeScaledRegion(ImageInputStream stream,
            Rectangle2D.Float region, float xRes, float yRes,
            ProgressEventHandler handler) throws IOException;

}
