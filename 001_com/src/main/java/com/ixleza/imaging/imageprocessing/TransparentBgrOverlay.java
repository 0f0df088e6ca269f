/*
 * Overlays 24-bit blue, green, red pixels onto a destination row. Any source pixel exactly equal
 * to the transparent color is skipped, and every other pixel is blended channel by channel through
 * the TransparentColorBlend.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Color;

class TransparentBgrOverlay extends OverlayOperation {
	private TransparentColorBlend transparentSource;
	
	/**
	 * Creates a new instance of TransparentBgrOverlay 
	 */
	public TransparentBgrOverlay(OverlayCommand command, TransparentColorBlend transparentSource) {
		super(command);
		this.transparentSource = transparentSource;
	}
    @Override
	public void overlay(byte[] destBuffer, byte[] srcBuffer, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
        // The key color is fetched once per call, not once per pixel.
        Color transColor = this.transparentSource.getTransColor();
        int srcIx = srcStart;

        for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
        {
            if (srcIx >= srcEnd)
                break;

            // Three bytes per pixel, in blue, green, red order.
            int sOffset = 3 * srcIx;
            int sBlu = srcBuffer[sOffset + 0] & 0xFF;
            int sGre = srcBuffer[sOffset + 1] & 0xFF;
            int sRed = srcBuffer[sOffset + 2] & 0xFF;

            // Only an exact match on all three channels counts as transparent; a pixel that
            // differs by one in any channel is still blended.
            if (sBlu == transColor.getB() && sGre == transColor.getG() && sRed == transColor.getR())
            {
                // The source index must still advance on a skip, or later source pixels would pair
                // with the wrong destination pixels.
                srcIx++;
                continue;
            }
            
            int dOffset = 3 * dstIx;
            int dBlu = destBuffer[dOffset + 0] & 0xFF;
            int dGre = destBuffer[dOffset + 1] & 0xFF;
            int dRed = destBuffer[dOffset + 2] & 0xFF;

            // Each channel is blended with the destination value first and the source value
            // second.
            byte outBlu = transparentSource.blend(dBlu, sBlu);
            byte outGre = transparentSource.blend(dGre, sGre);
            byte outRed = transparentSource.blend(dRed, sRed);

            destBuffer[dOffset + 0] = (outBlu);
            destBuffer[dOffset + 1] = (outGre);
            destBuffer[dOffset + 2] = (outRed);
            srcIx++;
        }
	}
}
