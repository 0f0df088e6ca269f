/*
 * Selects JBIG2 compression for image data, with codec details that carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed with JBIG2.
 */
public class PdfJbig2ImageCompression extends PdfImageCompression {
    public PdfJbig2ImageCompression() {
        super(PdfImageCodec.JBIG2, new PdfImageCodecDetails());
    }
}
