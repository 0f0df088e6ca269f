/*
 * Reduces 8-byte pixels to 2-byte pixels: an 8-bit gray from the luminance of the first three
 * 16-bit values, then an 8-bit alpha from the last 16-bit value.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class GrayAlpha16ToGrayAlpha8Transform extends RowTransformer
{
	GrayAlpha16ToGrayAlpha8Transform(AtalaPixelFormatChanger changer)
	{
		super(changer);
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Source pixel x starts at 8x and destination pixel x at 2x, so pixel 4 reads from
			// byte 32 and writes bytes 8 and 9.
			int xx = x * 8;
			int xxx = x * 2;

			int grayVal = ColorConversions.luminance(ColorConversions.bgrInt16s(sourceRow, xx));
			grayVal = ColorConversions.sixteenBitsTo8Bits(grayVal);

			// Fill the 8bpp + 8bpa pixel format.
			destRow[xxx + 0] = (byte)grayVal;
			// Alpha is the 16-bit value at bytes 6..7 of the source pixel, scaled with the same
			// sixteenBitsTo8Bits used for gray.
			destRow[xxx + 1] =
				(byte) ColorConversions.sixteenBitsTo8Bits(
					ColorConversions.sixteenBitValue(sourceRow, xx + 6));
		}
	}
}
