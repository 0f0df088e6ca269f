/*
 * Replaces each dest byte with dest minus (mask minus offset), clamped to 0 to 255, so a mask
 * value below offset brightens the byte.
 */
package com.ixleza.imaging.imageprocessing;

class OffsetSubtractMerger extends OverlayMergeOp {

    private int offset;

    public OffsetSubtractMerger(OverlayMergedCommand cmd, int offset) {
        super(cmd, null);
        this.command = cmd;
        this.offset = offset;
    }
    
    @Override
    public void merge(byte[] dest, byte[] mask, int destStart,
        int maskStart, int count) {
        // Clamping before the byte cast keeps results from wrapping: 30 - (250 - 0) is -220 and is
        // stored as 0.
        for (int i = 0; i < count; ++i) 
            dest[i+destStart] = 
                (byte)Math.max(0, Math.min(255, (dest[i + destStart] & 255) - ((mask[i + maskStart] & 255) - offset)));
    }
    final OverlayMergedCommand command;
}
