package com.ixleza.imaging.imageprocessing;

/**
 * How a transform computes a pixel that falls between source pixels.
 */
public enum InterpolationMode
{
	/** The nearest source pixel. */
	NONE,
	/**
	 * Interpolates from the 2x2 source pixels around the point.
	 */
	BILINEAR,
	/**
	 * Interpolates from the 4x4 source pixels around the point.
	 */
	BICUBIC
}
