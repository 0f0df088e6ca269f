/*
 * Builds a table from ResampleMethod ordinals to keys 1 through 16 for the filtered methods named
 * here. Any constant not assigned, such as NEAREST_NEIGHBOR or BICUBIC, keeps the default 0.
 */
package com.ixleza.imaging.imageprocessing;

class ResampleMethodMapFull
{
	static final int[] ordinalMap;

	static
	{
		// Sizing from values() gives every ordinal a slot, and Java zero-fills new int arrays, so
		// 0 marks an unmapped method.
		ordinalMap = new int[ResampleMethod.values().length];
		// Each assignment has its own try, so a constant absent from the enum at run time throws
		// NoSuchFieldError for that entry only. Its slot stays 0 and the remaining entries still
		// fill.
		try
		{
			ordinalMap[ResampleMethod.BILINEAR.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			// AREA_AVERAGE gets 2 here but 4 in ResampleMethodMapSimple, and BILINEAR differs
			// likewise, so keys from the two maps are not interchangeable.
			ordinalMap[ResampleMethod.AREA_AVERAGE.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.BOX_FILTER.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.TRIANGLE_FILTER.ordinal()] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.HAMMING_FILTER.ordinal()] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.GAUSSIAN_FILTER.ordinal()] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.BELL_FILTER.ordinal()] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.BSPLINE_FILTER.ordinal()] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.CUBIC1_FILTER.ordinal()] = 9;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.CUBIC2_FILTER.ordinal()] = 10;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.LANCZOS_FILTER.ordinal()] = 11;
		}
		catch (NoSuchFieldError e)
		{
		}


		// Keys continue in sequence after 11. A new entry needs a value not already used, or two
		// methods would share a key.
		try
		{
			ordinalMap[ResampleMethod.MITCHELL_FILTER.ordinal()] = 12;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.SINC_FILTER.ordinal()] = 13;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.HERMINTE_FILTER.ordinal()] = 14;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.HANNING_FILTER.ordinal()] = 15;
		}
		catch (NoSuchFieldError e)
		{
		}

		try
		{
			ordinalMap[ResampleMethod.CATROM_FILTER.ordinal()] = 16;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
