/*
 * Copies a contiguous run of pixels with a single array copy instead of a per-pixel loop.
 */
package com.ixleza.imaging.imageprocessing;

class ByteCopyOverlay extends OverlayOperation {
	private int bytesPerUnit;
	
	public ByteCopyOverlay(OverlayCommand command, int bytesPerUnit) {
		super(command);
		this.bytesPerUnit = bytesPerUnit;
	}

    @Override
	public void overlay(byte[] pDst, byte[] pSrc, int dstStart, int dstEnd, int srcStart, int srcEnd)
	{
		// The byte offsets are the unit index times bytesPerUnit times 2; with bytesPerUnit 3,
		// srcStart 4 gives byte 24. The length comes from the source range alone, and dstEnd is
		// not consulted.
		System.arraycopy(pSrc, srcStart * bytesPerUnit * 2, pDst, dstStart * bytesPerUnit * 2, (srcEnd-srcStart) * bytesPerUnit * 2);
	}
}
