package com.ixleza.imaging;

/**
 * How a mask value is merged with the alpha value already in a pixel.
 */
public enum AlphaMergeType
{
	/** The smaller of the two. */
	USE_MOST_TRANSPARENT,
	/** The larger of the two. */
	USE_MOST_OPAQUE,
	/** The mask value. */
	REPLACE,
	/** The pixel's own alpha. */
	USE_ORIGINAL,
	/** The sum, clamped to 255. */
	ADD,
	/** The mask value less the alpha, clamped to 0. */
	SUBTRACT,
	LOGICAL_AND,
	LOGICAL_OR,
	LOGICAL_XOR
}
