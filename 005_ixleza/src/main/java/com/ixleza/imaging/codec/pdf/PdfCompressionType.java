package com.ixleza.imaging.codec.pdf;

/**
 * The compression of an image saved by the PdfEncoder. AUTO takes the best
 * compression for the image's pixel format; JBIG_2 and JPEG_2000 fall back to
 * CCITT_GROUP_4 and JPEG while their codecs are not available.
 */
public enum PdfCompressionType {
    AUTO,
    NONE,
    CCITT_GROUP_4,
    DEFLATE,
    JPEG,
    JPEG_2000,
    JBIG_2
}
