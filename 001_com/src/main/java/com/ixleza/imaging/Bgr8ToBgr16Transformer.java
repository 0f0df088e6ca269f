/*
 * Widens each eight-bit pixel, read by bgrInts from index i with inputStride, into six output
 * bytes at i * 6.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr8ToBgr16Transformer extends RowTransformer
{
	private int inputStride;
	
	public Bgr8ToBgr16Transformer(AtalaPixelFormatChanger changer, int inputStride) 
	{
		super(changer, null);
		this.inputStride = inputStride;
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		for (int i = 0; i < width; i++) 
		{
			ColorConversions.bgrToBgr16(ColorConversions.bgrInts(inputRow, i, inputStride), outputRow, i * 3 * 2);
		}
	}
}
