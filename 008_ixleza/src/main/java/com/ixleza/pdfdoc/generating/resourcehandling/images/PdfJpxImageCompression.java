package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed as JPEG 2000 (JPX).
 */
public class PdfJpxImageCompression extends PdfImageCompression {
    public PdfJpxImageCompression() {
        super(PdfImageCodec.JPX, new PdfJpxImageCodecDetails(0));
    }
}
