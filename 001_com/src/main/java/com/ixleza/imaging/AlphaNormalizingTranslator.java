/*
 * Converts rows of 16-bit samples held as a short array, four per pixel, into little-endian bytes,
 * dividing colour by alpha whenever the fourth sample is below 65535. Output takes eight bytes per
 * pixel, so outputRow must hold at least count * 8 bytes.
 */
package com.ixleza.imaging;

class AlphaNormalizingTranslator extends PixelTranslator  
{
	private AlphaNormalizingTranslator() 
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
			// Input elements 2, 1, 0 and 3 are read as r, g, b and a; the & 0xffff keeps samples
			// above 32767 positive.
			int r = vals[inIdx + 2] & 0xffff;
			int g = vals[inIdx + 1] & 0xffff;
			int b = vals[inIdx + 0] & 0xffff;
			int a = vals[inIdx + 3] & 0xffff;
	
			// Example: a = 21845 gives fac = 3.0, so r = 10000 becomes 30000 and r = 30000 clamps
			// to 65535. With a = 0 the factor is infinite, so nonzero channels clamp to 65535 and
			// zero channels become NaN, which casts to 0.
			if (a != 65535)
			{
				float fac = (float) 65535 / (float) a;
				r = (int)Math.min(65535, r * fac);
				g = (int)Math.min(65535, g * fac);
				b = (int)Math.min(65535, b * fac);
			}
			// Each value is written low byte first, in the order r, g, b, a.
			outputRow[outIdx++] = (byte)(r & 0xFF);
			outputRow[outIdx++] = (byte)((r & 0xFF00) >> 8);
			outputRow[outIdx++] = (byte)(g & 0xFF);
			outputRow[outIdx++] = (byte)((g & 0xFF00) >> 8);
			outputRow[outIdx++] = (byte)(b & 0xFF);
			outputRow[outIdx++] = (byte)((b & 0xFF00) >> 8);
			outputRow[outIdx++] = (byte)(a & 0xFF);
			outputRow[outIdx++] = (byte)((a & 0xFF00) >> 8);
			inIdx += 4;
		}
	}

	// The parameter only selects this constructor; callers pass null.
	AlphaNormalizingTranslator(TranslatorAccess access)
	{
		this();
	}
}
