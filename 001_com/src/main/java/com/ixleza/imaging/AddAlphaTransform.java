/*
 * Widens each 3-byte pixel to 4 bytes by copying its three channel bytes and setting the fourth to
 * 0xFF, fully opaque.
 */
package com.ixleza.imaging;

class AddAlphaTransform extends RowTransformer
{
	AddAlphaTransform(AtalaPixelFormatChanger changer)
	{
		super(changer);
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Destination offset advances 4 bytes per pixel and source offset 3, so pixel 2 reads
			// bytes 6..8 and writes 8..11.
			int xx = x * 4;
			int xxx = x * 3;

			// copy color channels over
			destRow[xx + 0] = sourceRow[xxx + 0];
			destRow[xx + 1] = sourceRow[xxx + 1];
			destRow[xx + 2] = sourceRow[xxx + 2];

			// set alpha to opaque
			destRow[xx + 3] = -1;
		}
	}
}
