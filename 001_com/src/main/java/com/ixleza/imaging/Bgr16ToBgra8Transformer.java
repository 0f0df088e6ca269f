/*
 * Converts six-byte input pixels to four-byte output pixels: three bytes from the ColorConversions
 * result, then a constant 0xFF.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToBgra8Transformer extends RowTransformer
{
	private Bgr16ToBgra8Transformer(AtalaPixelFormatChanger changer)
	{
		super(changer, null);
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width)
	{
		for (int i = 0; i < width; i++)
		{
			// offset counts 16-bit samples, so it is doubled into a byte offset; pixel 2 reads
			// from byte 12 and writes output bytes 8 to 11.
			int offset = i * 3;

			byte[] elms = ColorConversions.bgrInt16sToBgrBytes(ColorConversions.bgrInt16s(inputRow, offset * 2));

			int outOffset = i * 4;
			
			outputRow[outOffset] = elms[0];
			outputRow[outOffset + 1] = elms[1];
			outputRow[outOffset + 2] = elms[2];
			outputRow[outOffset + 3] = (byte)0xFF;
		}
	}

	// The second parameter only selects this constructor; callers pass null.
	Bgr16ToBgra8Transformer(AtalaPixelFormatChanger changer, CopyRowTransformer accessTag)
	{
		this(changer);
	}
}
