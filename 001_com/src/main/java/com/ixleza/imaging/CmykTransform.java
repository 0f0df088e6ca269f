/*
 * Turns each source pixel, read at pixelStride spacing, into a 4-byte CMYK destination pixel.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class CmykTransform extends RowTransformer
{
	private int pixelStride;

	public CmykTransform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Destination pixels are always 4 bytes, so pixel 3 is written at bytes 12..15 with
			// the four bytes bgrToKymcByteArray returns, copied in their given order.
			int xx = x * 4;

			// fetch source bgr
			int[] bgr = ColorConversions.bgrInts(sourceRow, x, pixelStride);

			// convert to cmyk 
			byte[] cmykVal = ColorConversions.bgrToKymcByteArray(bgr[0], bgr[1], bgr[2]);

			System.arraycopy(cmykVal, 0, destRow, xx, 4);
		}
	}
}
