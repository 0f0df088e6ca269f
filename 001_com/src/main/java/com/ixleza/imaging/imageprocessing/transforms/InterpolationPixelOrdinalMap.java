/*
 * Builds two lookup tables at class load: InterpolationMode ordinals map NONE, BILINEAR and
 * BICUBIC to 1 to 3, and PixelFormat ordinals map four formats to 1 to 4.
 */
package com.ixleza.imaging.imageprocessing.transforms;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.InterpolationMode;

/**
 * Maps the ordinals of InterpolationMode and PixelFormat to switch case indices.
 */
class InterpolationPixelOrdinalMap
	{
	final static int[] interpolationModeOrdinals = new int[InterpolationMode.values().length];
		static
		{
		try {interpolationModeOrdinals[InterpolationMode.NONE.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {interpolationModeOrdinals[InterpolationMode.BILINEAR.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {interpolationModeOrdinals[InterpolationMode.BICUBIC.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		}

	/**
	 * Only the 1bpp and 8bpp indexed formats and the two 16bpp grayscale formats are mapped; every
	 * other PixelFormat, such as 24bpp BGR, reads as 0.
	 */
	final static int[] pixelFormatOrdinals = new int[PixelFormat.values().length];
		static
		{
		// Errors are caught line by line, so one missing constant leaves only its own slot at 0.
		try {pixelFormatOrdinals[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
		try {pixelFormatOrdinals[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
		try {pixelFormatOrdinals[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
		try {pixelFormatOrdinals[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
		}

	}
