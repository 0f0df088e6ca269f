/*
 * Extends the vector decoder contract so that a caller can rasterize a scaled region of one chosen
 * frame from a multi-frame input stream.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public interface MultiFramedVectorDecoder extends VectorDecoder {
	public AtalaImage rasterizeScaledRegion(ImageInputStream iis, int frameIndex, Rectangle2D.Float roi, float xdpi, float ydpi,
			ProgressEventHandler seeder) throws IOException;
	
}
