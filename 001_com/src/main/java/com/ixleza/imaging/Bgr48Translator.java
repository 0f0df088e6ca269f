/*
 * Reads six source bytes per pixel through ColorConversions.bgrInt16s and writes three shorts at
 * dstRow + 3x in reversed component order. dstRow counts shorts, not bytes, because ImageConverter
 * advances it by the row width in shorts.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

final class Bgr48Translator extends ScanlineTranslator {
    Bgr48Translator() {
    }

    @Override
    public void xlate(byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        short[] buf = (short[]) dst;
        for (int x = 0; x < width; x++) {
            int base = dstRow + (3 * x);
            int[] rgb16 = ColorConversions.bgrInt16s(src, x * 6);
            buf[base + 0] = (short) rgb16[2];
            buf[base + 1] = (short) rgb16[1];
            buf[base + 2] = (short) rgb16[0];
        }
    }
}
