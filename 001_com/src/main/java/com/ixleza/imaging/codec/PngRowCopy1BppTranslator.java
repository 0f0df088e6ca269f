/*
 * Row translator for PNG encoding that copies a packed 1-bit-per-pixel row unchanged. The byte
 * count comes from PixelFormatUtilities.paddedRowWidth, and the listener argument is ignored.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormatUtilities;

class PngRowCopy1BppTranslator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngRowCopy1BppTranslator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        // copy the packed row at 1 bit per pixel
        System.arraycopy(rowSrc, 0, rowDst, 0,
                PixelFormatUtilities.paddedRowWidth(1, pixels, 1));
    }

    /**
     * The constructor other classes in the package use; it passes only the encoder on and drops
     * the listener.
     */
    PngRowCopy1BppTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
