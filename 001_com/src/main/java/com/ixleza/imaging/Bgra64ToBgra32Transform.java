/*
 * Reduces 8-byte pixels holding four 16-bit channels to 4-byte pixels of 8-bit channels, keeping
 * alpha.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class Bgra64ToBgra32Transform extends RowTransformer
{
	Bgra64ToBgra32Transform(AtalaPixelFormatChanger changer)
	{
		super(changer);
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Source pixels are 8 bytes and destination pixels 4, so pixel 5 reads from byte 40
			// and writes at byte 20.
			int xx = x * 8;
			int xxx = x * 4;

			int[] copyVals = ColorConversions.bgraInt16s(sourceRow, xx);

			byte[]dst = ColorConversions.bgraInt16sToBgraBytes(copyVals);
			destRow[xxx + 0] = dst[0];
			destRow[xxx + 1] = dst[1];
			destRow[xxx + 2] = dst[2];
			destRow[xxx + 3] = dst[3];
		}
	}
}
