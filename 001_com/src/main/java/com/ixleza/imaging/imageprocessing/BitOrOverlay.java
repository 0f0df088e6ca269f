/*
 * Merges a run of 1-bit source pixels into a destination bit row with a logical OR. A destination
 * bit that is already set stays set, and the loop ends when either range is used up.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class BitOrOverlay extends OverlayOperation {
	
	BitOrOverlay(OverlayCommand command) {
		super(command);
	}

    @Override
	public void overlay(byte[] dstBuffer, byte[] srcBuffer, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
        int srcIx = srcStart;

        for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
        {
            if (srcIx >= srcEnd)
                break;
            // Both reads are turned into booleans first, so the OR does not depend on where each
            // bit sits within its byte.
            boolean srcBit = ColorConversions.getBitInRow(srcBuffer, srcIx) != 0;
            boolean dstBit = ColorConversions.getBitInRow(dstBuffer, dstIx) != 0;
            srcBit = srcBit || dstBit;

            ColorConversions.setBitInRow(dstBuffer, dstIx, srcBit);
            srcIx++;
        }
	}
}
