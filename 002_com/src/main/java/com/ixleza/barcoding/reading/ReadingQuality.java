package com.ixleza.barcoding.reading;

/**
 * Quality level requested for reading.
 */
public enum ReadingQuality {
	MOST_ACCURATE
}
