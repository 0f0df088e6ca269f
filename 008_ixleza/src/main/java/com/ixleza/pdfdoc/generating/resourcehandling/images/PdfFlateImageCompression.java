/*
 * Selects Flate compression for image data, with codec details that carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed with FLATE.
 */
public class PdfFlateImageCompression extends PdfImageCompression {
    public PdfFlateImageCompression() {
        super(PdfImageCodec.FLATE, new PdfImageCodecDetails());
    }
}
