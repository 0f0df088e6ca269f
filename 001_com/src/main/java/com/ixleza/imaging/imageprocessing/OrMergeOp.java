/*
 * Replaces each base byte with the bitwise OR of it and the overlay byte, for example 0x30 | 0x05
 * gives 0x35.
 */
package com.ixleza.imaging.imageprocessing;

class OrMergeOp extends OverlayMergeOp
{
	OrMergeOp(OverlayMergedCommand command)
	{
		super(command);
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int rp = fdata[fOfs + x] & 0xff;
			int ip = bdata[bOfs + x] & 0xff;
			bdata[bOfs + x] = (byte)(rp | ip);
		}
	}
}
