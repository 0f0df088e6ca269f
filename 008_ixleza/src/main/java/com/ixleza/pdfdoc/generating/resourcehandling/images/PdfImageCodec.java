package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The compressions of image data, by the PDF filter that decodes them.
 */
public enum PdfImageCodec {
    NONE, CCITT_GROUP_4, FLATE, DCT, JBIG2, JPX, LZW, RUN_LENGTH
}
