/*
 * Subtracts each mask byte, shifted down by offset, from the dest byte, clamps the result to 0 to
 * 255, and lets the blender combine the original byte with it before storing.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class OffsetSubtractBlendMerger extends OverlayMergeOp {

    int offset;
    ByteOpacityBlender blender;

    public OffsetSubtractBlendMerger(OverlayMergedCommand cmd, ByteOpacityBlender blender, int offset) {
        super(cmd, null);
        this.blender = blender;
        this.offset = offset;
        this.command = cmd;
    }
    
    @Override
    public void merge(byte[] dest, byte[] mask, int destStart,
        int maskStart, int count) {
        for (int i = 0; i < count; ++i) {
            int oval = dest[i + destStart] & 255;
            // With dest 100, mask 50 and offset 128, 100 - (50 - 128) gives 178. With dest 100,
            // mask 200 and offset 0, the result is -100, which is clamped to 0.
            int nval = Math.max(0, Math.min(255, oval - ((mask[i + maskStart] & 255) - offset)));
            dest[i+destStart] = blender.blend(oval, nval);
        }
    }
    final OverlayMergedCommand command;
}
