/*
 * Replaces each base byte with the smaller of it and the overlay byte. The 0xff masks make the
 * comparison unsigned, so 50 is lower than 200.
 */
package com.ixleza.imaging.imageprocessing;

class MinMergeOp extends OverlayMergeOp
{
	private MinMergeOp(OverlayMergedCommand command)
	{
		super(command);
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
		    int fp = fdata[fOfs + x] & 0xff;
			int ip = bdata[bOfs + x] & 0xff;
			bdata[bOfs + x] = (byte)Math.min(fp, ip);
		}
	}
}
