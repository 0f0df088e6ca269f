package com.ixleza.imaging;

/**
 * The directions in which {@link AtalaImage#flip(java.util.EnumSet)} mirrors an image.
 */
public enum FlipDirection
{
	/** Mirrors left and right: the columns are reversed. */
	HORIZONTAL,
	/** Mirrors top and bottom: the rows are reversed. */
	VERTICAL
}
