/*
 * Merges overlay bytes by writing the bitwise AND of each source byte and its destination byte
 * back into the destination.
 */
package com.ixleza.imaging.imageprocessing;

class AndMerge extends OverlayMergeOp {
	AndMerge(OverlayMergedCommand owner) {
		super(owner);
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		for (int i = 0; i < length; i++)
			destData[dstOffset + i] = (byte) ((srcData[srcOffset + i] & 0xff) & (destData[dstOffset
					+ i] & 0xff));
	}
}
