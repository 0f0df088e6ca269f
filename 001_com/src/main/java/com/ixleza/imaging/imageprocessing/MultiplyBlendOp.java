/*
 * Multiplies each base byte by its overlay byte on a 0 to 255 scale, then has the opacity blender
 * mix the base value with that product.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class MultiplyBlendOp extends OverlayMergeOp
{
	ByteOpacityBlender blender;

	public MultiplyBlendOp(OverlayMergedCommand command,
		ByteOpacityBlender blender)
	{
		super(command);
		this.blender = blender;
	}

	public void merge(byte[] bdata, byte[] fdata, int bOfs, int fOfs, int width)
	{
		for (int x = 0; x < width; ++x)
		{
			int im = bdata[bOfs + x] & 0xff;
			int fm = fdata[fOfs + x] & 0xff;

			// Integer division floors the product: base 128 with overlay 200 gives 25600 / 255 =
			// 100.
			fm = (fm * im) / 255;

			bdata[bOfs + x] = blender.blend(im, fm);
		}
	}
}
