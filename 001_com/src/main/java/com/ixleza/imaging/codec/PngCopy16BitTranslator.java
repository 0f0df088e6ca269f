/*
 * Row translator for PNG encoding that copies two bytes per pixel unchanged; for example, 100
 * pixels copy 200 bytes. The listener given to the package constructor is ignored.
 */
package com.ixleza.imaging.codec;

class PngCopy16BitTranslator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngCopy16BitTranslator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        // two bytes per pixel, copied unchanged
        System.arraycopy(rowSrc, 0, rowDst, 0, pixels * 2);
    }

    PngCopy16BitTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
