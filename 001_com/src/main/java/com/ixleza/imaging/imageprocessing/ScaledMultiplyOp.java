/*
 * Writes overlay × scale × base / 255 into each base byte, clamped to 0 to 255, with no opacity
 * step.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class ScaledMultiplyOp extends OverlayMergeOp
{
	private double scale;

	public ScaledMultiplyOp(OverlayMergedCommand command, double scale)
	{
		super(command);
		this.scale = scale;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			double im = bdata[bOfs + x] & 0xff;
			double fm = fdata[fOfs + x] & 0xff;
			// Base 51 (0.2), overlay 100 and scale 2.0 give 40. The clamp keeps large scales from
			// wrapping when cast to byte.
			bdata[bOfs + x] = (byte)(int)ColorConversions.clamp(0.0, 255.0, (fm * scale * (im / 255.0)));
		}
	}
}
