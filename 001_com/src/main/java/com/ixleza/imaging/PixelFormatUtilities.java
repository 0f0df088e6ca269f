package com.ixleza.imaging;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

/**
 * Provides utilities and helper functions for PixelFormat information.
 */
public final class PixelFormatUtilities
{
	//region private fields

	/**
	 * Indicates the pixel format has color content
	 */
	private static int colorFlag = 0x01;

	private static int grayFlag = 0x02;

	/**
	 * Indicates the PixelFormat has multi-byte channels (16, 32 or 64-bits).
	 */
	private static int multiByteFlag = 0x04;

	/**
	 * Indicates the PixelFormat has alpha
	 */
	private static int alphaFlag = 0x08;

	/**
	 * Indicate the PixelFormat is color indexed
	 */
	private static int colorMappedFlag = 0x10;

	/**
	 * Cached pixel format information
	 */
	private static HashMap<PixelFormat, PixelFormatInfo> formatInfos;

	/**
	 * Message strings, stored encoded and decoded once at class load
	 */
	private static final String[] messages;

	//endregion

	//region Static Constructor

	static
	{
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		messages = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
			messages[i] = decode(encoded[i]);

		formatInfos = new HashMap<PixelFormat, PixelFormatInfo>();

		formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE, new PixelFormatInfo(16, 1, 16, multiByteFlag | grayFlag));
		formatInfos.put(PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, new PixelFormatInfo(16, 2, 8,  grayFlag | alphaFlag));
		formatInfos.put(PixelFormat.PIXEL_1BPP_INDEXED,  new PixelFormatInfo(1, 1, 1, colorMappedFlag));
		formatInfos.put(PixelFormat.PIXEL_24BPP_BGR, new PixelFormatInfo(24, 3, 8, colorFlag));
		formatInfos.put(PixelFormat.PIXEL_32BPP_BGR, new PixelFormatInfo(32, 3, 8, colorFlag));
		formatInfos.put(PixelFormat.PIXEL_32BPP_BGRA, new PixelFormatInfo(32, 4, 8, colorFlag | alphaFlag));
		formatInfos.put(PixelFormat.PIXEL_32BPP_CMYK, new PixelFormatInfo(32, 4, 8, colorFlag));
		formatInfos.put(PixelFormat.PIXEL_48BPP_BGR, new PixelFormatInfo(48, 3, 16, colorFlag | multiByteFlag));
		formatInfos.put(PixelFormat.PIXEL_4BPP_INDEXED, new PixelFormatInfo(4, 1, 4, colorMappedFlag));
		formatInfos.put(PixelFormat.PIXEL_64BPP_BGRA, new PixelFormatInfo(64, 4, 16, colorFlag | alphaFlag | multiByteFlag));
		formatInfos.put(PixelFormat.PIXEL_8BPP_GRAYSCALE, new PixelFormatInfo(8, 1, 8, grayFlag));
		formatInfos.put(PixelFormat.PIXEL_8BPP_INDEXED, new PixelFormatInfo(8, 1, 8, colorMappedFlag));
	}

	//endregion

	//region private methods

	/**
	 * Reverses the XOR encoding of a stored message string.
	 */
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 78;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 103;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static PixelFormatInfo getFormatInfo(PixelFormat pf)
	{
        PixelFormatInfo pfi = formatInfos.get(pf);
        if (pfi == null)
            throw new IllegalArgumentException();

        return pfi;
	}

	//endregion

	//region Public Interface

	/**
	 * Determines if the given pixel format contains color information.
	 * @return True if the format has color information
	 * @throws IllegalArgumentException if pf is not valid
	 */
	public static boolean isColor(PixelFormat pf)
	{
		PixelFormatInfo pfi = getFormatInfo(pf); 
	    return (pfi.Flags & colorFlag) != 0;
	}
	
	public static boolean isGray(PixelFormat pf)
	{
		PixelFormatInfo pfi = getFormatInfo(pf); 
	    return (pfi.Flags & grayFlag) != 0;
	}

    /**
     * Determines if the given pixel format has a color map to describe the pixels.
     * Ie. the color value is fetched from the map rather than written directly into
     * the image buffer.
     */
	public static boolean isColorMapped(PixelFormat pf) 
	{
		PixelFormatInfo pfi = getFormatInfo(pf);
		return (pfi.Flags & colorMappedFlag) != 0;
	}

    /**
     * Determines if the given pixel format is multibyte (16, 32 or
     * 64-bit support).
     */
	public static boolean isMultiByte(PixelFormat pf) 
	{
		PixelFormatInfo pfi = getFormatInfo(pf);
		return (pfi.Flags & multiByteFlag) != 0;
	}

    /**
     * Determines if the given pixel format has an alpha channel.
     */
	public static boolean hasAlpha(PixelFormat pf) 
	{
		PixelFormatInfo pfi = getFormatInfo(pf);
		return (pfi.Flags & alphaFlag) != 0;
	}

    /**
     * Returns true if this PixelFormat is continuous tone. Ie. not indexed.
     * @return True if this PixelFormat represents a continuous tone (ie. not color mapped)
     * @throws IllegalArgumentException if pf is not valid
     */
	public static boolean isContinuous(PixelFormat pf)
	{
		return !isColorMapped(pf);
	}

    /**
     * Returns true if this pixel format has at least 3 color channels,
     * each of which is 8-bits or higher. This has nothing to do with
     * whether this PixelFormat has alpha or not.
     */
	public static boolean isRGBColor(PixelFormat pf) 
	{
		return (isColor(pf) && 
			     isContinuous(pf) && 
			     pf != PixelFormat.PIXEL_32BPP_CMYK);
	}

    /**
     * return the bits per pixel for the pixel format
     * @throws IllegalArgumentException if pf is not valid
     */
	public static int bitsPerPixel(PixelFormat pf)
	{
		return getFormatInfo(pf).BitsPerPixel;
	}

    /**
     * return the number of channels included in a pixel.
     * @throws IllegalArgumentException if pf is not valid
     */
	public static int channelsPerPixel(PixelFormat pf)
	{
		return getFormatInfo(pf).ChannelsPerPixel;
	}

    /**
     * Return the number of bits per channel for the pixel format.
     * @throws IllegalArgumentException if pf is not valid
     */
	public static int bitsPerChannel(PixelFormat pf)
	{
		return getFormatInfo(pf).BitsPerChannel;
	}

	@AtalaInternal
	public static int paddedRowWidth(int bitsPerPixel, int width, int rowAlignment)
	{
		if (rowAlignment == 0)
            throw new IllegalArgumentException(messages[13]);

		return ((((width * bitsPerPixel) + ((rowAlignment * 8) - 1)) /
		  (rowAlignment * 8)) * rowAlignment);
	}

    /**
     * The number of bytes in a line padded for DWORD alignment.
     * @throws IllegalArgumentException if pf is not valid
     */
	public static int rowStride(PixelFormat pf, int width)
	{
		return paddedRowWidth(PixelFormatUtilities.bitsPerPixel(pf), width, 4);
	}

	public static int rowStride(int bitsPerPixel, int width)
	{
		return paddedRowWidth(bitsPerPixel, width, 4);
	}

	/**
     * returns the number of bytes in a buffer the stores an image with the
     * given pixel format and dimensions - takes into account the padding
     * required for a buffer to be DWORD aligned.
     * @param width is the number of pixels in the image
     * @throws IllegalArgumentException if pf is not valid
     */
	public static int imageSize(PixelFormat pf, int width, int height)
	{
		return rowStride(pf, width) * height;
	}

    @AtalaInternal
	public static PixelFormat pixelFormatFromBitsPerPixel(int bpp)
    {
        PixelFormat rc = PixelFormat.PIXEL_24BPP_BGR;
        switch (bpp)
        {
            case 1:
                rc = PixelFormat.PIXEL_1BPP_INDEXED;
                break;
            case 4:
                rc = PixelFormat.PIXEL_4BPP_INDEXED;
                break;
            case 8:
                rc = PixelFormat.PIXEL_8BPP_INDEXED;
                break;
            case 24:
                rc = PixelFormat.PIXEL_24BPP_BGR;
                break;
            case 32:
                rc = PixelFormat.PIXEL_32BPP_BGR;
                break;
            default:
                throw new IllegalArgumentException();
        }
        return rc;
    }

    
    @AtalaInternal
	public static final String getFriendlyName(PixelFormat pf)
    {
    	switch (pf)
        {
            case PIXEL_1BPP_INDEXED:
                return messages[4];
            case PIXEL_4BPP_INDEXED:
                return messages[1];
            case PIXEL_8BPP_INDEXED:
                return messages[6];
            case PIXEL_8BPP_GRAYSCALE:
                return messages[0];
            case PIXEL_16BPP_GRAYSCALE:
                return messages[11];
            case PIXEL_16BPP_GRAYSCALE_ALPHA:
                return messages[2];
            case PIXEL_24BPP_BGR:
                return messages[8];
            case PIXEL_32BPP_BGR:
                return messages[9];
            case PIXEL_32BPP_BGRA:
                return messages[12];
            case PIXEL_32BPP_CMYK:
                return messages[3];
            case PIXEL_48BPP_BGR:
                return messages[7];
            case PIXEL_64BPP_BGRA:
                return messages[5];
            default:
                throw new IllegalArgumentException(messages[10]);
        }
	}

    //endregion

}
