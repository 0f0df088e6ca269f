package com.ixleza.imaging.imageprocessing.document;

/**
 * How {@link ResampleDocumentCommand} resamples a 1 bit per pixel image.
 */
public enum ResampleDocumentMethod
{
	/** Each pixel is black where the average of the source area it covers passes the cut off; only shrinks. */
	AREA_AVERAGE,
	/** Each source pixel is repeated over the pixels it covers; only enlarges. */
	ENLARGE_FAST,
	/** Each source pixel is mapped onto the destination. */
	MAP_ALL_PIXELS,
	/** The result is an 8 bit grayscale image, computed with the scale to gray resample method. */
	SCALE_TO_GRAY
}
