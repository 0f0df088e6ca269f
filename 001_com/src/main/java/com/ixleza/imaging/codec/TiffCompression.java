package com.ixleza.imaging.codec;

/**
 * The compression of the TIFF images that {@link TiffEncoder} writes.
 */
public enum TiffCompression
{
    /** CCITT Group 4 for 1-bit images, LZW for the others. */
    DEFAULT,
    /** CCITT T.6 (Group 4 fax); 1-bit images only. */
    GROUP_4_FAX_ENCODING,
    /** Deflate (zlib, TIFF compression 8). */
    DEFLATE
}
