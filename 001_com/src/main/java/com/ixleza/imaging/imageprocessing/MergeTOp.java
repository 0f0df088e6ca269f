/*
 * Writes OverlayMergedCommand.mixLevels of each base and overlay byte straight into the base row.
 * It uses 255 as the level maximum and does no opacity blending.
 */
package com.ixleza.imaging.imageprocessing;

class MergeTOp extends OverlayMergeOp
{
	MergeTOp(OverlayMergedCommand command)
	{
		super(command);
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int bp = bdata[bOfs + x] & 0xff;
			int fp = fdata[fOfs + x] & 0xff;
			int rp = OverlayMergedCommand.mixLevels(bp, fp, 255);
			bdata[bOfs + x] = (byte)rp;
		}
	}
}
