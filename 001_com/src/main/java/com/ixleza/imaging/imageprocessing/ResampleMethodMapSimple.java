/*
 * Maps ResampleMethod ordinals to keys 1 through 4 for nearest neighbor, bilinear, bicubic and
 * area average. Every other method keeps 0, and a constant absent at run time is skipped through
 * NoSuchFieldError.
 */
package com.ixleza.imaging.imageprocessing;

class ResampleMethodMapSimple
{
	static final int[] ordinalMap;

	static
	{
		ordinalMap = new int[ResampleMethod.values().length];
		try
		{
			ordinalMap[ResampleMethod.NEAREST_NEIGHBOR.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinalMap[ResampleMethod.BILINEAR.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.BICUBIC.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.AREA_AVERAGE.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
