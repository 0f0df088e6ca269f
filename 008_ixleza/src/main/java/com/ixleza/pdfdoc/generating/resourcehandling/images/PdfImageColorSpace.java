package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The colour spaces of image data.
 */
public enum PdfImageColorSpace {
    GRAY, RGB, CMYK, INDEXED
}
