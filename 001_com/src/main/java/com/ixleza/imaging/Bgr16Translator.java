/*
 * Copies a short array of three samples per pixel into six little-endian bytes per pixel, writing
 * the samples in reverse order (elements 2, 1, 0).
 */
package com.ixleza.imaging;

class Bgr16Translator extends PixelTranslator 
{
	private Bgr16Translator() 
	{
		super();
	}
	
	@Override
	public void xlate(Object inputRow, byte[] outputRow, int count) 
	{
		short[] vals = (short[]) inputRow;
		
		int inIdx = 0, outIdx = 0;
		
		for (int i = 0; i < count; i++) 
		{
			// Example: vals[inIdx + 2] = 0x1234 writes 0x34, then 0x12; the 0xFF00 mask stops sign
			// extension from reaching the high byte.
			outputRow[outIdx++] = (byte)(vals[inIdx + 2] & 0xFF);
			outputRow[outIdx++] = (byte)((vals[inIdx + 2] & 0xFF00) >> 8);
			outputRow[outIdx++] = (byte)(vals[inIdx + 1] & 0xFF);
			outputRow[outIdx++] = (byte)((vals[inIdx + 1] & 0xFF00) >> 8);
			outputRow[outIdx++] = (byte)(vals[inIdx + 0] & 0xFF);
			outputRow[outIdx++] = (byte)((vals[inIdx + 0] & 0xFF00) >> 8);
			inIdx += 3;
		}
	}

	// The parameter only selects this constructor; callers pass null.
	Bgr16Translator(TranslatorAccess access)
	{
		this();
	}
}
