/*
 * Converts each pixel, read at pixelStride spacing, to a 2-byte grayscale value by taking its
 * luminance and widening it from 8 to 16 bits.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Gray8ToGray16Transform extends RowTransformer
{
	private int pixelStride;
	
	public Gray8ToGray16Transform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int xx = x * 2;
			int luminance = 
				ColorConversions.luminance(ColorConversions.bgrInts(sourceRow, x, pixelStride));
			// The luminance is cast to a byte first, so only its low 8 bits reach the widening
			// step.
			int sixteenValue = ColorConversions.eightBitTo16Bits((byte) luminance);

			// Fill the 16 bit value
			destRow[xx + 0] = ColorConversions.loByte(sixteenValue);
			// Low byte is written before high byte, giving little-endian 16-bit samples.
			destRow[xx + 1] = ColorConversions.hiByte(sixteenValue);
		}
	}
}
