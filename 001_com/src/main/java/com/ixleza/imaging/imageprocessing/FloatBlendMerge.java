/*
 * Stores the blender's result for each destination byte and its matching source byte, in place.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.DoubleOpacityBlender;

class FloatBlendMerge extends OverlayMergeOp {
    public FloatBlendMerge(OverlayMergedCommand owner, DoubleOpacityBlender blend) { 
        super(owner); 
        this.owner = owner;
        m_blend = blend;
    }

    @Override
    public void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
        for (int x = 0; x < length; x++) {
            // Unlike the other merges, raw signed bytes reach the blender without 0xFF masking.
            dst[dstOffset + x] = m_blend.blendf(dst[dstOffset + x], src[srcOffset + x]);
        }
    }

    final OverlayMergedCommand owner;
    private DoubleOpacityBlender m_blend;
}
