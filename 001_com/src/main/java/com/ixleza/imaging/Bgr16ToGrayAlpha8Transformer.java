/*
 * Converts fixed six-byte input pixels into two output bytes: a gray byte narrowed from the
 * luminance value, then a constant 0xFF.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToGrayAlpha8Transformer extends RowTransformer 
{
	private Bgr16ToGrayAlpha8Transformer(AtalaPixelFormatChanger changer)
	{
		super(changer, null);
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		for (int i = 0; i < width; i++) 
		{
			// offset counts 16-bit samples, so pixel 4 reads from byte 24 and writes output bytes
			// 8 and 9.
			int offset = i * 3;

			int l = ColorConversions.luminance(ColorConversions.bgrInt16s(inputRow, offset * 2));
			
			int outOffset = i * 2;
			
			outputRow[outOffset + 0] = (byte) ColorConversions.sixteenBitsTo8Bits(l);
			outputRow[outOffset + 1] = (byte) 0xFF;
		}
	}

	// The second parameter only selects this constructor; callers pass null.
	Bgr16ToGrayAlpha8Transformer(AtalaPixelFormatChanger changer, CopyRowTransformer accessTag)
	{
		this(changer);
	}
}
