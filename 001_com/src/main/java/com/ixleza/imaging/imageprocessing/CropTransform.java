package com.ixleza.imaging.imageprocessing;

abstract class CropTransform {
	final CropCommand command;
	
	/**
	 * Creates a new instance of CropTransform 
	 */
	CropTransform(CropCommand command) {
		this.command = command;
	}

	/**
	 * Implementations write one cropped row from src into dst.
	 */
	public abstract void transform(byte[] src, byte[] dst);
}
