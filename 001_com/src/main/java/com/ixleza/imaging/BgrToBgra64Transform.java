/*
 * Expands each pixel, read at pixelStride spacing, into an 8-byte pixel of 16-bit channels whose
 * alpha is set fully opaque.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class BgrToBgra64Transform extends RowTransformer
{
	private int pixelStride;

	public BgrToBgra64Transform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Each destination pixel takes 8 bytes, so pixel 2 starts at byte 16.
			int xx = x * 8;

			// Put the data in as BGR
			ColorConversions.bgrToBgr16(ColorConversions.bgrInts(sourceRow, x, pixelStride), destRow, xx);

			// Now handle alpha
			destRow[xx + 6] = -1;
			// Bytes 6 and 7 together form the 16-bit alpha; both 0xFF give 65535, full opacity.
			destRow[xx + 7] = -1;
		}
	}
}
