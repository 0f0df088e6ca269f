/*
 * Builds a lookup table indexed by PixelFormat ordinal that numbers twelve formats 1 to 12; every
 * other format keeps the default 0.
 */
package com.ixleza.imaging;

class PixelFormatIndexMap 
{
	/**
	 * Sized from PixelFormat.values() when the class loads, so every ordinal of the runtime enum
	 * is a valid index.
	 */
	final static int[] formatIndices = new int[PixelFormat.values().length];

	static 
	{
		// Each assignment is guarded on its own, so if a constant is missing from the enum at run
		// time, NoSuchFieldError skips only that entry and the rest are still filled.
		try { formatIndices[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 1; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 3; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 4; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 5; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 6; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 7; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 8; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 9; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 10; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 11; } catch (NoSuchFieldError e) { }
		try { formatIndices[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 12; } catch (NoSuchFieldError e) { }
	}
}
