package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

/*
 * A merge op that copies each source bit into the destination data.
 */
class BitCopyMerge extends OverlayMergeOp {
	BitCopyMerge(OverlayMergedCommand owner) {
		super(owner);
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		for (int i = 0; i < length; i++) {
			boolean val;
			val = ColorConversions.getBitBoolInRow(srcData, srcOffset + i);
			ColorConversions.setBitInRow(destData, dstOffset + i, val);
		}
	}
}
