/*
 * Scales each overlay byte by scale and by the base byte's fraction of 255, clamping to 0 to 255.
 * It then lets the opacity blender mix the base value with that result.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;
import com.ixleza.imaging.internals.ColorConversions;

class ScaledBlendOp extends OverlayMergeOp
{
	ByteOpacityBlender blender;
	private double scale;

	public ScaledBlendOp(OverlayMergedCommand command,
		ByteOpacityBlender blender, double scale)
	{
		super(command);
		this.blender = blender;
		this.scale = scale;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			double im = bdata[bOfs + x] & 0xff;
			double fm = fdata[fOfs + x] & 0xff;

			// Base 255, overlay 200 and scale 1.5 give 300, clamped to 255. A base of 0 always
			// yields 0, whatever the scale.
			fm = ColorConversions.clamp(0.0, 255.0, (fm * scale * (im / 255.0)));

			// The int casts truncate, so a scaled value of 127.9 reaches the blender as 127.
			bdata[bOfs + x] = blender.blend((int)im, (int)fm);
		}
	}
}
