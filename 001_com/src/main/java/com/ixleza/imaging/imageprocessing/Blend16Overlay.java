/*
 * Blends runs of 16-bit-per-channel pixels into a destination row. Each channel is a two-byte
 * little-endian sample that is passed through the injected ShortOpacityBlender with the
 * destination value first.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ShortOpacityBlender;

class Blend16Overlay extends OverlayOperation {
	private int channels;
	private ShortOpacityBlender blender;
	
	/**
	 * Creates a new instance of Blend16Overlay 
	 */
	public Blend16Overlay(OverlayCommand command, int channels, ShortOpacityBlender blender) {
		super(command);
		this.blender = blender;
		this.channels = channels;
	}

    @Override
	public void overlay(byte[] pDst, byte[] pSrc, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
	    int srcIx = srcStart;

	    for (int dstIx = dstStart; dstIx < dstEnd; dstIx++)
	    {
		    if (srcIx >= srcEnd)
			    break;

		    // Pixel indices become byte offsets at two bytes per channel. For example, 3 channels
		    // at srcIx 5 start at byte 30, and channel 2 then sits at bytes 34 and 35.
		    int sOffset = channels * srcIx* 2;
		    int dOffset = channels * dstIx* 2;

		    for (int c = 0; c < channels; c++)
		    {
			    int srcMultiplier = sOffset + c * 2;
			    int dstMultiplier = dOffset + c * 2;

                int a = ColorConversions.sixteenBitValue(pSrc, srcMultiplier);
                int b = ColorConversions.sixteenBitValue(pDst, dstMultiplier);
                // The argument order is destination sample, then source sample.
                short qa = blender.blend(b, a);
			    // low byte first
			    pDst[dstMultiplier] = (byte)qa;
			    pDst[dstMultiplier+1] = (byte)(qa >> 8);
		    }
            srcIx++;
	    }
    }
}
