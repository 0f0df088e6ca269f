/*
 * Reads each pixel at i * inputStride bytes, gets four values from ColorConversions.bgr16ToKymc
 * and narrows each to one byte with sixteenBitsTo8Bits. Output takes four bytes per pixel, written
 * in the order the helper returns the values.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToCmyk8Transformer extends RowTransformer 
{
	private int inputStride;
	
	public Bgr16ToCmyk8Transformer(AtalaPixelFormatChanger changer, int inputStride) 
	{
		super(changer, null);
		this.inputStride = inputStride;
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		for (int i = 0; i < width; i++) 
		{
			// inputStride is in bytes, so a stride of 6 reads pixel 3 from byte 18.
			int offset = i * inputStride;

			int[] elms = ColorConversions.bgr16ToKymc(ColorConversions.bgrInt16s(inputRow, offset));
			
			int cmykOffset = 4 * i;
			
			outputRow[cmykOffset + 0] = (byte)(ColorConversions.sixteenBitsTo8Bits(elms[0]));
			outputRow[cmykOffset + 1] = (byte)(ColorConversions.sixteenBitsTo8Bits(elms[1]));
			outputRow[cmykOffset + 2] = (byte)(ColorConversions.sixteenBitsTo8Bits(elms[2]));
			outputRow[cmykOffset + 3] = (byte)(ColorConversions.sixteenBitsTo8Bits(elms[3]));
		}
	}
}
