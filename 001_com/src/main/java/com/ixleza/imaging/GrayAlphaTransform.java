/*
 * Converts each pixel, read at pixelStride spacing, to a 2-byte pixel of 8-bit luminance followed
 * by an opaque alpha.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class GrayAlphaTransform extends RowTransformer
{
	private int pixelStride;

	public GrayAlphaTransform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Destination pixels are 2 bytes, gray then alpha, and alpha is always set to 0xFF.
			int xx = x * 2;

			byte luminance = (byte)
				ColorConversions.luminance(ColorConversions.bgrInts(sourceRow, x, pixelStride));

			destRow[xx + 0] = luminance;
			destRow[xx + 1] = -1;
		}
	}
}
