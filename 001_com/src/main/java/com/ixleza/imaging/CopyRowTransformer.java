/*
 * Copies the first width * 4 bytes of the row unchanged, which assumes four bytes per pixel.
 */
package com.ixleza.imaging;

class CopyRowTransformer extends RowTransformer 
{
	CopyRowTransformer(AtalaPixelFormatChanger changer) 
	{
		super(changer, null);
	}

	@Override
	public void transformRow(byte[] inputRow, byte[] outputRow, int width) 
	{
		System.arraycopy(inputRow, 0, outputRow, 0, width * 4);
	}
}
