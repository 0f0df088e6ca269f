package com.ixleza.imaging.codec;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.ProgressEventHandler;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * A common base for multi-frame (multi-page) files.
 */
public abstract class MultiFramedImageDecoder extends ImageDecoder{

	/**
	 * Get information about a specific page
	 * @return ImageInfo about a specific page.
	 */
	public abstract ImageInfo getImageInfo(ImageInputStream iis, int pageNumber)
			throws IOException;

	/**
	 * Read a specific page
	 * @return AtalaImage.
	 */
	public abstract com.ixleza.imaging.AtalaImage read(
			ImageInputStream iis, int pageNumber, ProgressEventHandler seeder)
			throws IOException;
	
	/**
	 * Return the number of frames in a given input stream.
	 * @param iis Stream containing one (or more images)
	 * @return int, the number of images in the stream.  The return value will 
	 * be zero or greater.  If the value is zero, no images could be read from
	 * that stream.  If the value is 1 or more, they can be read using
	 * the read()
	 * and getImageInfo() methods.
	 */
	public abstract int getFrameCount(ImageInputStream iis) throws IOException;

}
