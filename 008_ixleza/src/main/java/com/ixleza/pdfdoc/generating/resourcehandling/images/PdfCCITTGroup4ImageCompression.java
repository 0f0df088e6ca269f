/*
 * Selects CCITT Group 4 compression for image data, with codec details that carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed with CCITT_GROUP_4.
 */
public class PdfCCITTGroup4ImageCompression extends PdfImageCompression {
    public PdfCCITTGroup4ImageCompression() {
        super(PdfImageCodec.CCITT_GROUP_4, new PdfImageCodecDetails());
    }
}
