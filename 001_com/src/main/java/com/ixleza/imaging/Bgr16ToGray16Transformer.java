/*
 * Reduces each input pixel, found at i * inputStride bytes, to one value from
 * ColorConversions.luminance. That value is stored as two bytes per pixel.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgr16ToGray16Transformer extends RowTransformer {
	private int inputStride;
	
	public Bgr16ToGray16Transformer(AtalaPixelFormatChanger changer, int inputStride) 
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

            // The low byte goes first: pixel 5 fills output bytes 10 (loByte) and 11 (hiByte).
            int outIndex = i * 2;
            
            outputRow[outIndex + 0] = ColorConversions.loByte(l);
            outputRow[outIndex + 1] = ColorConversions.hiByte(l);
		}
	}
}
