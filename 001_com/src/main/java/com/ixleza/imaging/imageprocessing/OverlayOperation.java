/*
 * Base type for per-row overlay operations, each tied to the OverlayCommand that created it.
 */
package com.ixleza.imaging.imageprocessing;

abstract class OverlayOperation {
	final OverlayCommand command;
	
	/**
	 * Creates a new instance of OverlayOperation 
	 */
	OverlayOperation(OverlayCommand command) {
		this.command = command;
	}
	
	/**
	 * Implementations process paired indices from the starts and stop at whichever end comes
	 * first.
	 */
	public abstract void overlay(byte[] dst, byte[] src,
			int dstStart, int dstEnd,
			int srcStart, int srcEnd);
}
