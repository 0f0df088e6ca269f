/*
 * Widens each six-byte pixel to eight bytes by copying it unchanged and filling the last two bytes
 * with 0xFF.
 */
package com.ixleza.imaging;

class Bgr16ToBgra16Transformer extends RowTransformer
{
	private Bgr16ToBgra16Transformer(AtalaPixelFormatChanger changer)
	{
		super(changer, null);
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width)
	{
		for (int i = 0; i < width; i++)
		{
			// Pixel 1 copies input bytes 6 to 11 to output bytes 8 to 13, and its two 0xFF bytes
			// land at 14 and 15.
			int inputIndex = i * 3 * 2;
			int outputIndex = i * 4 * 2;
			System.arraycopy(inputRow, inputIndex, outputRow, outputIndex, 6);
			outputRow[outputIndex + 6] = (byte)0xFF;
			outputRow[outputIndex + 7] = (byte)0xFF;
		}
	}	

	// The second parameter only selects this constructor; callers pass null.
	Bgr16ToBgra16Transformer(AtalaPixelFormatChanger changer, CopyRowTransformer accessTag)
	{
		this(changer);
	}
}
