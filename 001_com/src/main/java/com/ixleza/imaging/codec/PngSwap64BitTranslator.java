/*
 * Row translator for PNG encoding that rearranges each eight-byte pixel. The first six bytes are
 * reversed as one block, and the last two bytes swap places with each other.
 */
package com.ixleza.imaging.codec;

class PngSwap64BitTranslator extends PngScanlineTranslator {
    final PngEncoder encoder;

    private PngSwap64BitTranslator(final PngEncoder encoder) {
        super(encoder, null);
        this.encoder = encoder;
    }

    @Override
    public void xlate(final byte[] rowSrc, final byte[] rowDst, final int pixels) {
        int si;
        for (int x = 0; x < pixels; ++x) {
            // For example, a pixel's source bytes 0 through 7 come out in the order 5, 4, 3, 2, 1,
            // 0, 7, 6.
            si = x * 8;
            rowDst[0 + si] = rowSrc[5 + si];
            rowDst[1 + si] = rowSrc[4 + si];
            rowDst[2 + si] = rowSrc[3 + si];
            rowDst[3 + si] = rowSrc[2 + si];
            rowDst[4 + si] = rowSrc[1 + si];
            rowDst[5 + si] = rowSrc[0 + si];
            rowDst[6 + si] = rowSrc[7 + si];
            rowDst[7 + si] = rowSrc[6 + si];
        }
    }

    PngSwap64BitTranslator(final PngEncoder encoder, final PngEncodeScanlineListener listener) {
        this(encoder);
    }
}
