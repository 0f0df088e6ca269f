package com.ixleza.barcoding.reading;

/**
 * Barcode symbologies that can be searched for and read.
 */
public enum BarcodeSymbology {
	Code128,
	Code39,
	UPCA,
	UPCE,
	EAN13,
	EAN8,
	I2of5,
	Codabar,
	Code93,
	Patch,
	PDF417,
	Plus2,
	Plus5,
	Postnet,
	Planet,
	RM4SCC,
	AUPost,
	OneCode,
	DataMatrix,
	QRCode,
	Code32
}
