package com.ixleza.barcoding.reading;

/**
 * Groups of symbologies by the dimensions they use.
 */
public enum Dimensionality {
	CODE_39,
	ONE_D,
	ONE_D_AND_TWO_D
}
