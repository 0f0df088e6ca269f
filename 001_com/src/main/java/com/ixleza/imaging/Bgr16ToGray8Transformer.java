/*
 * Reduces each pixel, read at i * inputStride bytes, to one luminance value and narrows it to a
 * single output byte at index i.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToGray8Transformer extends RowTransformer 
{
	private int inputStride;
	
	public Bgr16ToGray8Transformer(AtalaPixelFormatChanger changer, int inputStride) 
	{
		super(changer, null);
		this.inputStride = inputStride;
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		for (int i = 0; i < width; i++) 
		{
			int offset = i * inputStride;

			int l = ColorConversions.luminance(ColorConversions.bgrInt16s(inputRow, offset));
			
			outputRow[i] = (byte) ColorConversions.sixteenBitsTo8Bits(l);
		}
	}
}
