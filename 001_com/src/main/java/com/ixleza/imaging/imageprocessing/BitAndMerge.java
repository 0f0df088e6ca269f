/*
 * Merges bits through ColorConversions, so a destination bit stays set only where both it and the
 * source bit are set.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class BitAndMerge extends OverlayMergeOp {
	BitAndMerge(OverlayMergedCommand owner) {
		super(owner);
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		for (int i = 0; i < length; i++) {
			boolean val;
			val = ColorConversions.getBitBoolInRow(srcData, srcOffset + i);
			// When the source bit is false, the destination bit is never read, because the result
			// is false either way.
			val = val
					&& ColorConversions.getBitBoolInRow(destData, dstOffset
							+ i);
			ColorConversions.setBitInRow(destData, dstOffset + i, val);
		}
	}
}
