/*
 * Unpremultiplies rows of pixels made of four 16-bit samples with alpha last into little-endian
 * bytes, writing the three colour samples in reverse order and scaling each by 0xFFFF over alpha
 * unless alpha is zero or full.
 */
package com.ixleza.imaging;

class Bgra16UnpremultiplyTranslator extends PixelTranslator 
{
	@Override
	public void xlate(Object inputRow, byte[] outputRow, int count) 
	{
		short[] vals = (short[]) inputRow;
		int inIdx = 0, outIdx = 0;
		for (int i = 0; i < count; i++) 
		{
			int a = vals[inIdx + 3] & 0xFFFF;
			for (int c = 2; c >= 0; c--)
			{
				int v = vals[inIdx + c] & 0xFFFF;
				if (a != 0xFFFF && a != 0)
					v = Math.min(0xFFFF, (int)((long)v * 0xFFFF / a));
				outputRow[outIdx++] = (byte)(v & 0xFF);
				outputRow[outIdx++] = (byte)(v >> 8);
			}
			outputRow[outIdx++] = (byte)(a & 0xFF);
			outputRow[outIdx++] = (byte)(a >> 8);
			inIdx += 4;
		}
	}
}
