package com.ixleza.imaging.imageprocessing.document;

/**
 * How {@link DitherCommand} turns the gray levels of an image into black and white pixels.
 */
public enum DitheringMethod
{
	/** Each pixel is compared with its entry in a threshold matrix tiled over the image. */
	ORDERED,
	/** The error of each pixel is spread to its neighbours with the Floyd-Steinberg weights. */
	FLOYD_STEINBERG
}
