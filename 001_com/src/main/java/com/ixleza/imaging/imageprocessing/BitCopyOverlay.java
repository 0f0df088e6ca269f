/*
 * Copies a run of 1-bit pixels from a source row into a destination row, bit by bit. Indices
 * advance in step until either range runs out.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;

class BitCopyOverlay extends OverlayOperation {
	/**
	 * Creates a new instance of BitCopyOverlay 
	 */
	BitCopyOverlay(OverlayCommand command) {
		super(command);
	}

    @Override
	public void overlay(byte[] pDst, byte[] pSrc, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
	    {
		    int srcIx = srcStart;

		    for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
		    {
			    // A shorter source range ends the copy early, leaving the remaining destination
			    // bits untouched.
			    if (srcIx >= srcEnd)
				    break;

			    // just copy
                ColorConversions.setBitInRow(pDst, dstIx, ColorConversions.getBitInRow(pSrc, srcIx) != 0);
			    srcIx++;
		    }
	    }
	}
}
