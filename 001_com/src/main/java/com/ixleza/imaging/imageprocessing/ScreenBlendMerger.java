/*
 * Screens each dest byte with the mask byte as 255 - (255 - m) * (255 - d) / 255, then has the
 * blender combine the original byte with that value.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class ScreenBlendMerger extends OverlayMergeOp {

    ByteOpacityBlender blender;

    public ScreenBlendMerger(OverlayMergedCommand cmd, ByteOpacityBlender blender) {
        super(cmd, null);
        this.command = cmd;
        this.blender = blender;
    }
    
    @Override
    public void merge(byte[] dest, byte[] mask, int destStart,
        int maskStart, int count) {
        for (int i = 0; i < count; ++i) {
            // Subtraction binds tighter than &, so this is (255 - d) & 255. A dest of 200 is
            // stored as -56, so 255 + 56 = 311, which masks to 55, the same as 255 - 200.
            int destcalc = (255 - dest[i+destStart] & 255);
            int mval = mask[i + maskStart] & 255;            
            int blendVal = 255 - (255 - mval) * (destcalc) / 255;
            dest[i+destStart] = blender.blend(dest[i+destStart] & 255, blendVal);
        }
    }
   
    final OverlayMergedCommand command;
}
