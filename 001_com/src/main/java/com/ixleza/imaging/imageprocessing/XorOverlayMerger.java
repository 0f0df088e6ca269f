/*
 * XORs count bits of one 1-bit row into another: the srcBuffer bit at dstOffset+i with the
 * dstBuffer bit at srcOffset+i, setting dstBuffer's bit at srcOffset+i when they differ.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class XorOverlayMerger extends OverlayMergeOp
{
    XorOverlayMerger(OverlayMergedCommand cmd) {
		super(cmd);
	}

	@Override
	public void merge(byte[] dstBuffer, byte[] srcBuffer, int srcOffset,
			int dstOffset, int count) {
		for (int i = 0; i < count; ++i) {
			int srcBit = ColorConversions.getBitInRow
				(srcBuffer, dstOffset+i);
			int dstBit = ColorConversions.getBitInRow
				(dstBuffer, srcOffset+i);
			
			ColorConversions.setBitInRow(dstBuffer, srcOffset+i, 
					(srcBit ^ dstBit) != 0);
		}
	}
}
