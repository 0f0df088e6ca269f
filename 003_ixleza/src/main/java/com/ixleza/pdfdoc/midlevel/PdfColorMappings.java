/*
 * Builds three lookup tables that turn an enum constant's ordinal into a small fixed code. The
 * tables cover compression filters, pixel formats and two kinds of color space, and can be
 * switched on. Each array has one slot per constant of its enum, so any ordinal is a valid index.
 * Listed constants get codes 1, 2, 3 and so on in the order written, and every unlisted constant
 * keeps the default 0. For example, `pixelFormatMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()]`
 * is 10.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.colormanagement.support.ColorSpace;

/** Ordinal lookup tables used when switching over filters, pixel formats and color spaces */
class PdfColorMappings
{
	/**
	 * Codes 1–6 for `NONE` through `JPX`; a filter not listed below maps to 0.
	 */
	static final int[] filterMap;
	static
	{
		// Sized from `values()` rather than from the number of entries listed, so adding an enum
		// constant never makes an ordinal fall outside the array.
		filterMap = new int[CompressionFilter.values().length];
		
		// If a referenced constant is absent from the enum at run time, the `NoSuchFieldError` is
		// swallowed and that slot stays 0, so class initialization still completes and the other
		// entries are filled.
		try
		{
			filterMap[CompressionFilter.NONE.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			filterMap[CompressionFilter.CCITT_GROUP_4.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			filterMap[CompressionFilter.FLATE.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			filterMap[CompressionFilter.DCT.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			filterMap[CompressionFilter.JBIG2.ordinal()] = 5;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			filterMap[CompressionFilter.JPX.ordinal()] = 6;
		}
		catch (NoSuchFieldError ex)
		{ }
	}
	
	/**
	 * Codes 1–12 in the order listed below, not in bit-depth order; for example, `PIXEL_24BPP_BGR`
	 * is 8 and `PIXEL_8BPP_GRAYSCALE` is 10.
	 */
	static final int[] pixelFormatMap;
	static
	{
		pixelFormatMap = new int[PixelFormat.values().length];
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 5;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 6;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 7;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 8;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 9;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 10;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 11;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			pixelFormatMap[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 12;
		}
		catch (NoSuchFieldError ex)
		{ }
	}
	
	/**
	 * Maps the color-management `ColorSpace` (`GRAY`, `RGB`, `CMYK`) to codes 1–3.
	 */
	static final int[] colorSpaceMap;
	static
	{
		colorSpaceMap = new int[ColorSpace.values().length];
		try
		{
			colorSpaceMap[ColorSpace.GRAY.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			colorSpaceMap[ColorSpace.RGB.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			colorSpaceMap[ColorSpace.CMYK.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{ }
	}
	
	/**
	 * Maps `ColorSpaceType` to 1–4; the three device spaces share their codes with the
	 * `colorSpaceMap` entries of the same order, and `INDEXED` is 4.
	 */
	static final int[] colorSpaceKindMap;
	static
	{
		colorSpaceKindMap = new int[ColorSpaceType.values().length];
		try
		{
			colorSpaceKindMap[ColorSpaceType.DEVICE_GRAY.ordinal()] = 1;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			colorSpaceKindMap[ColorSpaceType.DEVICE_RGB.ordinal()] = 2;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			colorSpaceKindMap[ColorSpaceType.DEVICE_CMYK.ordinal()] = 3;
		}
		catch (NoSuchFieldError ex)
		{ }
		try
		{
			colorSpaceKindMap[ColorSpaceType.INDEXED.ordinal()] = 4;
		}
		catch (NoSuchFieldError ex)
		{ }
	}
}
