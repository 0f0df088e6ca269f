/*
 * Takes the larger of the base and overlay bytes, compared unsigned, and hands the base value and
 * that maximum to the opacity blender. The blended byte replaces the base byte.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class MaxBlendOp extends OverlayMergeOp
{
	ByteOpacityBlender blender;

	public MaxBlendOp(OverlayMergedCommand command,
		ByteOpacityBlender blender)
	{
		super(command);
		this.blender = blender;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int fp = fdata[fOfs + x] & 0xff;
			int ip = bdata[bOfs + x] & 0xff;

			bdata[bOfs + x] = blender.blend(ip, Math.max(fp, ip));
		}
	}
}
