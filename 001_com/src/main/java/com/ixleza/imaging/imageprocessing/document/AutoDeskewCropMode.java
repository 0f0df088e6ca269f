package com.ixleza.imaging.imageprocessing.document;

/**
 * The size of the straightened image.
 */
public enum AutoDeskewCropMode
{
	FULL_CROP,
	ORIGINAL_SIZE
}
