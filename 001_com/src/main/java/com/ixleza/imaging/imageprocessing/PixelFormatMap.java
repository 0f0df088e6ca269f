/*
 * Maps PixelFormat ordinals to small keys: 1 for 1bpp indexed, 2 for 8bpp indexed, 0 for all other
 * formats.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.PixelFormat;

class PixelFormatMap
{
	static final int[] ordinalMap;

	static
	{
		ordinalMap = new int[PixelFormat.values().length];
		// A constant missing at run time raises NoSuchFieldError, which is swallowed so that its
		// slot stays 0.
		try
		{
			ordinalMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
