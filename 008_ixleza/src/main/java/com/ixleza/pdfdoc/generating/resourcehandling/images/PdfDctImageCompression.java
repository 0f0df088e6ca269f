package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Image data compressed as JPEG (DCT), at a quality between 0 and 100.
 */
public class PdfDctImageCompression extends PdfImageCompression {
    public PdfDctImageCompression(int quality) {
        super(PdfImageCodec.DCT, new PdfDctImageCodecDetails(quality));
    }
}
