/*
 * Selects no compression, storing image data as it is, with codec details that carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data stored uncompressed.
 */
public class PdfNoneImageCompression extends PdfImageCompression {
    public PdfNoneImageCompression() {
        super(PdfImageCodec.NONE, new PdfImageCodecDetails());
    }
}
