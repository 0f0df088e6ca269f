/*
 * Adds each source byte to the matching destination byte in place, as unsigned values.
 */
package com.ixleza.imaging.imageprocessing;

class AddMerge extends OverlayMergeOp {
    public AddMerge(OverlayMergedCommand owner) { super(owner); this.owner = owner; }

    @Override
    public void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
        for (int x = 0; x < length; x++) {
            int val = (src[srcOffset + x] & 0xFF) + (dst[dstOffset + x] & 0xFF);

            // Sums clamp at 255 instead of wrapping, e.g. 200 + 100 stores 255.
            dst[dstOffset + x] = (byte)Math.min(255, val);
        }
    }

    final OverlayMergedCommand owner;
}
