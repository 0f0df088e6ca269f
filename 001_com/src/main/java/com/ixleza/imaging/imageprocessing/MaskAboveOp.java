/*
 * Copies overlay bytes directly into the base row where they are strictly above the threshold,
 * with no opacity blending. The threshold is truncated from a double.
 */
package com.ixleza.imaging.imageprocessing;

class MaskAboveOp extends OverlayMergeOp
{
	private int threshold;

	public MaskAboveOp(OverlayMergedCommand command, double t)
	{
		super(command);
		threshold = (int)t;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int fp = fdata[fOfs + x] & 0xff;
			if (fp > threshold)
				bdata[bOfs + x] = (byte)fp;
		}
	}
}
