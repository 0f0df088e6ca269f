package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * The settings of one codec (for example the JPEG quality); the base has
 * none.
 */
public class PdfImageCodecDetails {
    public PdfImageCodecDetails() {
    }
}
