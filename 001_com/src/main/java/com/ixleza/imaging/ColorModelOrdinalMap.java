/*
 * Builds a table from each ColorModel2 ordinal to a case number, which is the model's 1-based
 * position in a fixed list, so switch statements can branch on it; any model not in the list keeps
 * 0.
 */
package com.ixleza.imaging;

/**
 * Switch map from each {@link ColorModel2} to the case that {@link BufferedImageConverter} handles it in.
 */
class ColorModelOrdinalMap
{
	static final int[] colorModelOrdinals = new int[ColorModel2.values().length];

	static
	{
		ColorModel2[] order = {
			ColorModel2.INDEX_1BPP, ColorModel2.INDEX_4BPP, ColorModel2.INDEX_8BPP,
			ColorModel2.COM_BYTE_GRAY, ColorModel2.COM_BYTE_GRAY_ALPHA, ColorModel2.COM_SHORT_GRAY,
			ColorModel2.COM_BYTE_BGR, ColorModel2.COM_BYTE_BGRA, ColorModel2.COM_BYTE_CMYK,
			ColorModel2.COM_SHORT_BGR, ColorModel2.COM_SHORT_BGRA,
			ColorModel2.PACKED_RGB_INT, ColorModel2.PACKED_RGB_8, ColorModel2.PACKED_RGB_SHORT, ColorModel2.PACKED_RGB_BYTE,
			ColorModel2.PACKED_RGBA_8, ColorModel2.PACKED_RGBA_INT, ColorModel2.PACKED_RGBA_SHORT, ColorModel2.PACKED_RGBA_BYTE,
			ColorModel2.PACKED_CMYK_8
		};
		// Numbering starts at 1 so that 0 stays free for unlisted models: INDEX_1BPP gets 1 and
		// PACKED_CMYK_8 gets 20.
		for (int i = 0; i < order.length; i++)
			colorModelOrdinals[order[i].ordinal()] = i + 1;
	}
}
