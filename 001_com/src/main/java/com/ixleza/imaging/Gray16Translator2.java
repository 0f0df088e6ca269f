/*
 * Converts each 2-byte source sample, read by ColorConversions.sixteenBitValue at offset x*2, into
 * one short at dstRow + x. Here dstRow counts shorts, not bytes.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

final class Gray16Translator2 extends ScanlineTranslator {
    Gray16Translator2() {
    }

    @Override
    public void xlate(final byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        short[] buf = (short[]) dst;
        for (int x = 0; x < width; x++) {
            buf[dstRow + x + 0] = (short) ColorConversions.sixteenBitValue(src, x * 2);
        }
    }
}
