/*
 * Selects LZW compression for image data, with codec details that carry no settings.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed with LZW.
 */
public class PdfLzwImageCompression extends PdfImageCompression {
    public PdfLzwImageCompression() {
        super(PdfImageCodec.LZW, new PdfImageCodecDetails());
    }
}
