/*
 * Merges a run of byte samples by writing OverlayMergedCommand.n of destination and source at full
 * strength straight back into the destination.
 */
package com.ixleza.imaging.imageprocessing;

class MergeDirectN extends OverlayMergeOp {
	/**
	 * Creates a new instance of MergeDirectN 
	 */
	MergeDirectN(OverlayMergedCommand command) {
		super(command);
	}

    @Override
	public void merge(byte[] dst, byte[] src, int dstStart, int srcStart, int count) {
        for(int x=0; x < count; x++)
        {
            int srcV = src[srcStart+x] & 0xFF;
            // With no opacity blender, the n result replaces the destination sample directly.
            dst[dstStart+x] = (byte)OverlayMergedCommand.n(dst[dstStart + x] & 0xFF, srcV, 255);
        }

	}
}
