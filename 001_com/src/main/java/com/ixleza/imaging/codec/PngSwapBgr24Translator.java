/*
 * Row translator for PNG encoding that reverses the three bytes of each pixel, so the first and
 * third bytes trade places and the middle byte stays put.
 */
package com.ixleza.imaging.codec;

class PngSwapBgr24Translator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngSwapBgr24Translator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        int si, di;
        for (int x = 0; x < pixels; ++x) {
            // Source and destination start at the same offset; for example, pixel 2 starts at 6
            // and writes source bytes 8, 7, 6.
            di = si = x * 3;
            rowDst[di++] = rowSrc[2 + si];
            rowDst[di++] = rowSrc[1 + si];
            rowDst[di++] = rowSrc[0 + si];
        }
    }

    PngSwapBgr24Translator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
