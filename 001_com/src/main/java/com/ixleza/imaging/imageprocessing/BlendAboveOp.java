/*
 * Blends overlay bytes into the base row in place, but only where the overlay value is strictly
 * above the threshold. The opacity blender gets the base and overlay values, and every other base
 * byte is left untouched.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendAboveOp extends OverlayMergeOp
{
	ByteOpacityBlender blender;
	int threshold;

	public BlendAboveOp(OverlayMergedCommand command, ByteOpacityBlender blender, double t)
	{
		super(command);
		this.blender = blender;
		// The cast truncates, so t = 127.9 becomes 127 and an overlay value of 128 is the lowest
		// that blends.
		threshold = (int)t;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int fp = fdata[fOfs + x] & 0xff;
			if (fp > threshold)
			{
				int ip = bdata[bOfs + x] & 0xff;
				int mp = fp;
				bdata[bOfs + x] = blender.blend(ip, mp);
			}
		}
	}
}
