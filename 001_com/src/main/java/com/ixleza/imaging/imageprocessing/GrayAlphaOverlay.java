/*
 * Blends gray-and-alpha pixels, two bytes each, into a destination row. The source alpha weights
 * the gray blend, and the destination alpha is optionally raised to the larger of the two alphas.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.BlendMath;

class GrayAlphaOverlay extends OverlayOperation {
	private boolean copyAlpha;
	
	/**
	 * Creates a new instance of GrayAlphaOverlay 
	 */
	public GrayAlphaOverlay(OverlayCommand command, boolean copyAlpha) {
		super(command);
		this.copyAlpha = copyAlpha;
	}

    @Override
	public void overlay(byte[] destBuffer, byte[] srcBuffer, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
        int srcIx = srcStart;

        for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
        {
            if (srcIx >= srcEnd)
                break;

            // Byte 0 of each pixel is gray and byte 1 is alpha, so pixel 3 starts at byte 6.
            int sOffset = 2 * srcIx;
            int sGrey = srcBuffer[sOffset] & 0xFF;
            int sAlpha = srcBuffer[sOffset + 1] & 0xFF;

            int dOffset = 2 * dstIx;
            int dGrey = destBuffer[dOffset] & 0xFF;
            int dAlpha = destBuffer[dOffset+1] & 0xFF;

            // The source alpha is the weight for blending the source gray over the destination
            // gray.
            destBuffer[dOffset + 0] = BlendMath.ovlBlend(dGrey, sGrey, sAlpha);
            // When copyAlpha is false, the destination alpha byte is left as it was; only the gray
            // channel changes.
            if (copyAlpha)
                destBuffer[dOffset + 1] = (byte)Math.max(dAlpha , sAlpha);
            srcIx++;
        }
	}
}
