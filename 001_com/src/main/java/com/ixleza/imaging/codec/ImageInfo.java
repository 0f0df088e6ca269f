package com.ixleza.imaging.codec;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;

/**
 * This class represents the basic information about an image, not the image
 * itself.  It is a cheap way to get a view of the physical characteristics of
 * an image.
 *
 */
public class ImageInfo {

	private Dimension size;
	private int colorDepth;
	private PixelFormat pixelFormat;
	private Dpi resolution;
	private int frameCount;

	/**
	 * Constructs an object with the size, color depth, resolution and pixelFormat
	 * parameters. The frame count defaults to 1.
	 */
	public ImageInfo(Dimension size, int colorDepth, Dpi resolution, PixelFormat pixelFormat) {
		this(size, colorDepth, resolution, pixelFormat, 1);
	}
			
	public ImageInfo(Dimension size, int colorDepth, Dpi resolution, PixelFormat pixelFormat, int frameCount) {
        ImagingProduct.checkLicense();
        this.size = size;
		this.colorDepth = colorDepth;
		this.resolution = resolution;		
		this.pixelFormat = pixelFormat;
		this.frameCount = frameCount;
	}
	
	/**
	 * The size, in pixels, of the width and height.
	 * @return java.awt.Dimension
	 * @see java.awt.Dimension
	 */
	public final Dimension getSize() {
		return size;
	}

	/**
	 * The resolution of the image.  Images are not required to have resolutions
	 * that are the same for x and y.
	 * @return Dpi
	 * @see com.ixleza.imaging.Dpi
	 */
	public final Dpi getResolution() {
		return resolution;
	}

	/**
	 * The pixel format which this image was read in.
	 * @return PixelFormat
	 * @see com.ixleza.imaging.PixelFormat
	 */
	public final PixelFormat getPixelFormat() {
		return pixelFormat;
	}
	
	/**
	 * The number of pages this image (or this section of the image) represents.
	 * Single-frame formats should all return 1.  A number greater than one indicates
	 * that you should use the multi-frame methods on the corresponding image encoder
	 * or decoder.
	 * @return The number of frames in the image.
	 */
	public final int getFrameCount() {
		return frameCount;
	}
	
	/**
	 * The nominal color depth (number of bits per pixel).  This should be the 
	 * same as the number of bits per pixel in the pixelformat.
	 */
	public final int getColorDepth() {
		return colorDepth;
	}
	
	@Override
	public String toString() {
		return ImageInfo_strings[2]+pixelFormat.toString()+ImageInfo_strings[1]+size.toString()+ImageInfo_strings[0]+resolution.toString()+ImageInfo_strings[4]+frameCount+ImageInfo_strings[3];
	}

	static private final String[] ImageInfo_strings;
	static 
	{
		String[] strs = new String[5];
		strs[0] = decode("");
		strs[1] = decode("");
		strs[2] = decode("");
		strs[3] = decode("");
		strs[4] = decode("");
		ImageInfo_strings = strs;
	}
	
	// Strings are stored XOR-masked with a repeating five-value key.
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 18;
				break;
			case 1:
				key = 81;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 32;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
