/*
 * ANDs each source byte with its destination byte, then stores the blender's mix of the original
 * destination value and that AND result.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendAndMerge extends OverlayMergeOp {
	private ByteOpacityBlender blender;

	public BlendAndMerge(OverlayMergedCommand owner, ByteOpacityBlender blender) {
		super(owner);
		this.blender = blender;
	}

	@Override
	public void merge(byte[] destData, byte[] srcData, int dstOffset,
			int srcOffset, int length) {
		for (int i = 0; i < length; i++) {
			int oldVal = srcData[srcOffset + i] & 0xff;
			oldVal &= destData[dstOffset + i] & 0xff;
			// The destination is read again here because oldVal now holds the AND result.
			destData[dstOffset + i] = blender.blend(destData[dstOffset + i]
					& 0xff, oldVal);
		}
	}
}
