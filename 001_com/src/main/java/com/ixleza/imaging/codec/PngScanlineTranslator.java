/*
 * Base class for the PNG encoder's row translators: xlate rewrites the given number of pixels from
 * rowSrc into rowDst, and the listener constructor argument is not kept.
 */
package com.ixleza.imaging.codec;

abstract class PngScanlineTranslator {
    final PngEncoder encoder;

    private PngScanlineTranslator(final PngEncoder encoder) {
        this.encoder = encoder;
    }

    public abstract void xlate(byte[] rowSrc, byte[] rowDst, int pixels);

    PngScanlineTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
