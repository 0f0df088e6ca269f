package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

/**
 * A special case of merger that just does a simple alpha blend -- the
 * blending itself is handled by the blender.
 *
 */
class BlendMerger extends OverlayMergeOp {
    @Override
    public void merge(byte[] dest, byte[] mask, int destStart, int maskStart, int count) {
        for (int i = 0; i < count; ++i)
            dest[i + destStart] = blender.blend(dest[i + destStart], mask[i + maskStart]);
    }

    public BlendMerger(OverlayMergedCommand command, ByteOpacityBlender blender) {
        super(command, null);
        this.command = command;
        this.blender = blender;
    }

    final OverlayMergedCommand command;
    private ByteOpacityBlender blender;
}
