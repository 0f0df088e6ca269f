/*
 * For each position, computes OverlayMergedCommand.exclusion of the dest byte and the matching
 * mask byte, then passes the original byte and that value to the blender and writes its byte
 * result back into dest.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class ExclusionBlendMerger extends OverlayMergeOp {

    ByteOpacityBlender blender;

    public ExclusionBlendMerger(OverlayMergedCommand cmd, ByteOpacityBlender blender) {
        super(cmd, null);
        this.command = cmd;
        this.blender = blender;
    }
    
    @Override
    public void merge(byte[] dest, byte[] mask, int destStart,
        int maskStart, int count) {
        for (int i = 0; i < count; ++i) {
            // Masking with 255 turns the signed bytes into 0 to 255 values, so -56 is read as 200.
            int mval = mask[i+maskStart] & 255;            
            int oval = dest[i+destStart] & 255;
            int blendVal = OverlayMergedCommand.exclusion(oval, mval, 255);
            dest[i + destStart] = blender.blend(oval, blendVal);
        }
    }
   
    final OverlayMergedCommand command;

}
