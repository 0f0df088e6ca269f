/*
 * ORs count bits of one 1-bit row into another: the srcBuffer bit at dstOffset+i with the
 * dstBuffer bit at srcOffset+i, stored back into dstBuffer at srcOffset+i.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class OrOverlayMerger extends OverlayMergeOp
{
    OrOverlayMerger(OverlayMergedCommand cmd) {
		super(cmd);
	}

	@Override
	public void merge(byte[] dstBuffer, byte[] srcBuffer, int srcOffset,
			int dstOffset, int count) {
		for (int i = 0; i < count; ++i) {
			boolean srcBit = ColorConversions.getBitBoolInRow
				(srcBuffer, dstOffset+i);
			boolean dstBit = ColorConversions.getBitBoolInRow
				(dstBuffer, srcOffset+i);
			
			ColorConversions.setBitInRow(dstBuffer, srcOffset+i, 
					srcBit || dstBit);
		}
	}
}
