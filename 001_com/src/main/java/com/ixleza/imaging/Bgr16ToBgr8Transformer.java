/*
 * Turns a row of six-byte pixels into three output bytes each, taken from the ColorConversions
 * helpers' result, placed outputStride bytes apart.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToBgr8Transformer extends RowTransformer
{
	private int outputStride;
	
	public Bgr16ToBgr8Transformer(AtalaPixelFormatChanger changer, int outputStride) 
	{
		super(changer, null);
		this.outputStride = outputStride;
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		for (int i = 0; i < width; i++) 
		{
			int offset = i * 6;

			byte[] elms = ColorConversions.bgrInt16sToBgrBytes(ColorConversions.bgrInt16s(inputRow, offset));

			// With outputStride 4, pixel 2 writes bytes 8 to 10, and byte 11 is left untouched.
			int outOffset = i * outputStride;
			
			outputRow[outOffset + 0] = elms[0];
			outputRow[outOffset + 1] = elms[1];
			outputRow[outOffset + 2] = elms[2];
		}
	}
}
