/*
 * Narrows rows of 8-byte pixels to 8-bit channels, writing three bytes per destination pixel from
 * the first three 16-bit values of each source pixel.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

class BgrFrom16BitTransform extends RowTransformer
{
	/**
	 * Byte distance between destination pixels; only the first three bytes of each are written, so
	 * with a stride of 4 the fourth byte keeps whatever destRow already held.
	 */
	private int pixelStride;

	public BgrFrom16BitTransform(AtalaPixelFormatChanger changer, int pixelStride)
	{
		super(changer);
		this.pixelStride = pixelStride;
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Source pixels are always 8 bytes apart, so pixel 3 starts at byte 24.
			int xx = x * 8;
			int xxx = x * pixelStride;

			// Copying the three 16 bit values into three 8 bit
			int[] copyVals = ColorConversions.bgrInt16s(sourceRow, xx);
			byte[] dstVals = ColorConversions.bgrInt16sToBgrBytes(copyVals);

			destRow[xxx + 0] = dstVals[0];
			destRow[xxx + 1] = dstVals[1];
			destRow[xxx + 2] = dstVals[2];
		}
	}
}
