/*
 * For each of width bytes, combines base and overlay through OverlayMergedCommand.blendLevels with
 * a 255 maximum. The opacity blender then mixes that result with the original base value, and the
 * outcome overwrites the base byte.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendROp extends OverlayMergeOp
{
	ByteOpacityBlender blender;

	public BlendROp(OverlayMergedCommand command,
		ByteOpacityBlender blender)
	{
		super(command);
		this.blender = blender;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int bp = bdata[bOfs + x] & 0xff;
			int fp = fdata[fOfs + x] & 0xff;
			int rp = OverlayMergedCommand.blendLevels(bp, fp, 255);
			bdata[bOfs + x] = blender.blend(bp, rp);
		}
	}
}
