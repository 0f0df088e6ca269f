package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The kinds of image a {@link PdfImageCompressor} may know how to compress.
 */
public enum ImageHandlingSkill {
	ColorCompression, BlackAndWhiteCompression, GrayscaleCompression
}
