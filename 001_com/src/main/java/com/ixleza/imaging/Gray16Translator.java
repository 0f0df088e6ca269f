/*
 * Writes each 16-bit value of a short array as two bytes, low byte first, so outputRow needs count
 * * 2 bytes.
 */
package com.ixleza.imaging;

class Gray16Translator extends PixelTranslator 
{
	private Gray16Translator() 
	{
		super();
	}
	
	
	@Override
	public void xlate(Object inputRow, byte[] outputRow, int count) 
	{
		short[] vals = (short[]) inputRow;
		
		int outIdx = 0;
		
		for (int i = 0; i < count; i++) 
		{
			outputRow[outIdx++] = (byte)(vals[i] & 0xFF);
			outputRow[outIdx++] = (byte)((vals[i] & 0xFF00) >> 8);
		}
	}

	// The parameter only selects this constructor; callers pass null.
	Gray16Translator(TranslatorAccess access)
	{
		this();
	}
}
