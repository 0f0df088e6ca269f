package com.ixleza.imaging.imageprocessing.document;

/**
 * The binary morphological operations of {@link MorphoDocumentCommand}.
 */
public enum MorphoDocumentMode
{
	/** A pixel stays black where the mask, centred on it, covers only black pixels. */
	ERODE,
	/** A pixel becomes black where the mask, centred on it, covers a black pixel. */
	DILATE,
	OPEN,
	CLOSE,
	/** The image minus its erosion: the inner edges of the black shapes. */
	GRADIENT
}
