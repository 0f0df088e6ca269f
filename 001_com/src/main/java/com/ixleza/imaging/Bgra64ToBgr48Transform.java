/*
 * Drops the alpha from 8-byte pixels, producing 6-byte pixels.
 */
package com.ixleza.imaging;

class Bgra64ToBgr48Transform extends RowTransformer
{
	Bgra64ToBgr48Transform(AtalaPixelFormatChanger changer)
	{
		super(changer);
	}

	@Override
	public void transformRow(byte[] sourceRow, byte[] destRow, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			// Copies the first 6 of each 8 source bytes; pixel 2 moves source 16..21 to
			// destination 12..17.
			System.arraycopy(sourceRow, x * 8, destRow, x * 6, 6);
		}
	}
}
