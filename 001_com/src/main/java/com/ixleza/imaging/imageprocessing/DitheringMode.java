package com.ixleza.imaging.imageprocessing;

/**
 * How the colour error left by mapping a pixel to a palette entry is spread to the pixels around it.
 */
public enum DitheringMode
{
	FLOYD_STEINBERG
}
