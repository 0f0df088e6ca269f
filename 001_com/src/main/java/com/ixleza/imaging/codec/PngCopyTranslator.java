/*
 * Row translator for PNG encoding that copies one byte per pixel unchanged; the listener given to
 * the package constructor is ignored.
 */
package com.ixleza.imaging.codec;

class PngCopyTranslator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngCopyTranslator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        // Copies exactly as many bytes as there are pixels, so both rows must be at least that
        // long.
        System.arraycopy(rowSrc, 0, rowDst, 0, pixels);
    }

    PngCopyTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
