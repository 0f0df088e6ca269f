/*
 * Blends each destination byte, via the given blender, with its absolute difference from the
 * matching source byte, in place.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendMerge extends OverlayMergeOp {
    public BlendMerge(OverlayMergedCommand owner, ByteOpacityBlender blend) { 
        super(owner); 
        this.owner = owner;
        m_blend = blend;
    }

    @Override
    public void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
        for (int x = 0; x < length; x++) {
            int p1 = dst[dstOffset + x] & 0xFF;
            int p2 = src[srcOffset + x] & 0xFF;
            // Example: dst 200 and src 50 give p2 = 150, then 200 and 150 are blended.
            p2 = Math.abs(p2 - p1);

            dst[dstOffset + x] = m_blend.blend(p1, p2);
        }
    }

    final OverlayMergedCommand owner;
    ByteOpacityBlender m_blend;
}
