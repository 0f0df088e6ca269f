/*
 * Overwrites each destination byte in a run with the absolute difference between it and the
 * matching source byte.
 */
package com.ixleza.imaging.imageprocessing;

class AbsDiffMerge extends OverlayMergeOp {
    public AbsDiffMerge(OverlayMergedCommand owner) { super(owner); this.owner = owner; }

    @Override
    public void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
        for (int x = 0; x < length; x++) {
            // Masking with 0xFF reads bytes as unsigned 0–255, so byte -16 becomes 240.
            int p1 = dst[dstOffset + x] & 0xFF;
            int p2 = src[srcOffset + x] & 0xFF;

            dst[dstOffset + x] = (byte)Math.abs(p2 - p1);
        }
    }

    final OverlayMergedCommand owner;
}
