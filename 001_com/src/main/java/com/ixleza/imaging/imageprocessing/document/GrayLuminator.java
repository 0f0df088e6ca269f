package com.ixleza.imaging.imageprocessing.document;

class GrayLuminator extends Luminator {
	@Override
	public int luminance(byte[] row, int column) {
		return row[column] & 255;
	}

	GrayLuminator() {
	}
}
