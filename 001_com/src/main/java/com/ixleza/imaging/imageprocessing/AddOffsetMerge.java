/*
 * Merges overlay bytes by adding each source byte, minus a fixed offset, to the destination byte
 * and clamping the sum to 0..255.
 */
package com.ixleza.imaging.imageprocessing;

class AddOffsetMerge extends OverlayMergeOp {
	private int offset;

	public AddOffsetMerge(OverlayMergedCommand owner, int offset) {
		super(owner);
		this.offset = offset;
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		// For example, dest 200, src 100 and offset 128 give 172.
		for (int i = 0; i < length; i++)
			destData[dstOffset + i] = (byte) Math.max(0, Math.min(255,
					(destData[dstOffset + i] & 0xff)
							+ ((srcData[srcOffset + i] & 0xff) - offset)));
	}
}
