/*
 * Row translator for PNG encoding that swaps the two bytes of every 16-bit pixel, which reverses
 * their byte order.
 */
package com.ixleza.imaging.codec;

class PngSwap16BitTranslator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngSwap16BitTranslator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        int si;
        for (int x = 0; x < pixels; ++x) {
            // For example, pixel 3 has si 6, so source bytes 6 and 7 become destination bytes 7
            // and 6.
            si = x * 2;
            rowDst[0 + si] = rowSrc[1 + si];
            rowDst[1 + si] = rowSrc[0 + si];
        }
    }

    PngSwap16BitTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
