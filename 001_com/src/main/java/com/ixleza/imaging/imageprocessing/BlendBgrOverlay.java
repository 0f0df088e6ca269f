/*
 * Blends runs of 24-bit pixels stored as three bytes in blue, green, red order into a destination
 * row. Each channel pair goes through the shared ByteOpacityBlender, destination first, and the
 * result overwrites the destination bytes in place.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ByteOpacityBlender;

class BlendBgrOverlay extends OverlayOperation {
	private ByteOpacityBlender blender;
	
	/**
	 * Creates a new instance of BlendBgrOverlay 
	 */
	public BlendBgrOverlay(OverlayCommand command, ByteOpacityBlender blender) {
		super(command);
		this.blender = blender;
	}
	
    @Override
	public void overlay(byte[] dstBuffer, byte[] srcBuffer, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
        int srcIx = srcStart;

        for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
        {
            if (srcIx >= srcEnd)
                break;

            // There are three bytes per pixel, so pixel 4 starts at byte 12. The masking with 0xFF
            // turns the signed bytes into values from 0 to 255 before blending.
            int sOffset = 3 * srcIx;
            int sBlu = srcBuffer[sOffset] & 0xFF;
            int sGre = srcBuffer[sOffset + 1] & 0xFF;
            int sRed = srcBuffer[sOffset + 2] & 0xFF;

            int dOffset = 3 * dstIx;
            int dBlu = dstBuffer[dOffset] & 0xFF;
            int dGre = dstBuffer[dOffset + 1] & 0xFF;
            int dRed = dstBuffer[dOffset + 2] & 0xFF;

            // The channels are blended independently and always in the same argument order:
            // destination value, then source value.
            byte outBlu = blender.blend(dBlu, sBlu);
            byte outGre = blender.blend(dGre, sGre);
            byte outRed = blender.blend(dRed, sRed);

            dstBuffer[dOffset] = (outBlu);
            dstBuffer[dOffset + 1] = (outGre);
            dstBuffer[dOffset + 2] = (outRed);
            srcIx++;
        }
	}
}
