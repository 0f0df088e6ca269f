/*
 * Merges byte samples by first combining destination and source with OverlayMergedCommand.q at
 * full strength, then blending that result back over the destination through the opacity blender.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class MergeBlendQ extends OverlayMergeOp {
	ByteOpacityBlender blender;

	/**
	 * Creates a new instance of MergeBlendQ 
	 */
	public MergeBlendQ(OverlayMergedCommand command, ByteOpacityBlender blender) {
		super(command);
		this.blender = blender;
	}

    @Override
	public void merge(byte[] dst, byte[] src, int dstStart, int srcStart, int count)
	{
        for(int x=0; x < count; x++)
        {
            int srcV = src[srcStart+x]&0xFF;
            int dstV = dst[dstStart + x]&0xFF;
            int outV = OverlayMergedCommand.q(dstV, srcV, 255);
            // The blender receives the original destination value and the full-strength q result,
            // so opacity controls how much of q replaces the destination.
            dst[dstStart + x] = blender.blend(dstV, outV);
        }
	}
}
