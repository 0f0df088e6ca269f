/*
 * Combines a run of 1-bit source pixels into a destination bit row with a logical AND, pairing
 * source and destination indices one to one. The run stops at whichever of the two ranges ends
 * first.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class BitAndOverlay extends OverlayOperation {
	/**
	 * Creates a new instance of BitAndOverlay 
	 */
	BitAndOverlay(OverlayCommand command) {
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

            // Both bit values are read at their own indices, and true is written back only when
            // their bitwise AND is nonzero.
            boolean srcBit = (ColorConversions.getBitInRow(srcBuffer, srcIx) & ColorConversions.getBitInRow(dstBuffer, dstIx)) != 0;
            ColorConversions.setBitInRow(dstBuffer, dstIx, srcBit);
            srcIx++;
	    }
	}
}
