/*
 * Adds each source byte, minus the offset, to the destination byte and clamps the sum to 0..255,
 * then stores the blender's mix of the old and new values.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendAddMerge extends OverlayMergeOp {
	int offset;
	ByteOpacityBlender blender;

	public BlendAddMerge(OverlayMergedCommand owner,
			ByteOpacityBlender blender, int offset) {
		super(owner);
		this.blender = blender;
		this.offset = offset;
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		for (int i = 0; i < length; i++) {
			int oldVal = destData[dstOffset + i] & 0xff;
			int newVal = Math.max(0, Math.min(
					255,
					oldVal
							+ ((srcData[srcOffset + i] & 0xff) - offset)));
			// The blender gets the unblended destination value first and the clamped sum second.
			destData[dstOffset + i] = blender.blend(oldVal, newVal);
		}
	}
}
