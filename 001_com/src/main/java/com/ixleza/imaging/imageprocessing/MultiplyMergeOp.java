/*
 * Multiplies base and overlay bytes and divides by 255, so an overlay of 255 leaves the base
 * unchanged and 0 gives 0.
 */
package com.ixleza.imaging.imageprocessing;

class MultiplyMergeOp extends OverlayMergeOp
{
	private MultiplyMergeOp(OverlayMergedCommand command)
	{
		super(command);
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int im = bdata[bOfs + x] & 0xff;
			int fm = fdata[fOfs + x] & 0xff;
			bdata[bOfs + x] = (byte)((fm * im) / 255);
		}
	}
}
