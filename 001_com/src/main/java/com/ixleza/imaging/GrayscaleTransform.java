/*
 * Converts each pixel, read at pixelStride spacing, to a single 8-bit luminance byte.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class GrayscaleTransform extends RowTransformer
{
	private int pixelStride;

	public GrayscaleTransform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// One byte per destination pixel lets x index destRow directly; the cast keeps the low
			// 8 bits.
			destRow[x] = (byte) ColorConversions.luminance(ColorConversions.bgrInts(sourceRow, x, pixelStride));
		}
	}
}
