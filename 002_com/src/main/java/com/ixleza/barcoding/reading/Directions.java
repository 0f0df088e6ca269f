package com.ixleza.barcoding.reading;

/**
 * Directions in which one dimensional barcodes are read.
 */
public enum Directions {
	EAST,
	SOUTH,
	WEST,
	NORTH,
	NORTH_EAST,
	NORTH_WEST,
	SOUTH_EAST,
	SOUTH_WEST
}
