package com.ixleza.imaging.imageprocessing;

/**
 * The methods with which {@link ResampleCommand} computes the pixels of the resized image.
 */
public enum ResampleMethod
{
	/** Area averaging when shrinking in both directions, bilinear otherwise; nearest neighbor for indexed images. */
	DEFAULT,
	NEAREST_NEIGHBOR,
	BILINEAR,
	HIGH_QUALITY_BILINEAR,
	BICUBIC,
	/** Each pixel is the average of the source area it covers; only shrinks. */
	AREA_AVERAGE,
	BOX_FILTER,
	TRIANGLE_FILTER,
	HAMMING_FILTER,
	GAUSSIAN_FILTER,
	BELL_FILTER,
	BSPLINE_FILTER,
	CUBIC1_FILTER,
	CUBIC2_FILTER,
	LANCZOS_FILTER,
	MITCHELL_FILTER,
	SINC_FILTER,
	HERMINTE_FILTER,
	HANNING_FILTER,
	CATROM_FILTER;

	/** @return true for the methods that weigh the source pixels with a filter function */
	public boolean isFilterFunction()
	{
		return compareTo(BOX_FILTER) >= 0;
	}
}
