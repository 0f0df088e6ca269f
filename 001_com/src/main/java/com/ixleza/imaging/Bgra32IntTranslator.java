package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

final class Bgra32IntTranslator extends ScanlineTranslator {
    Bgra32IntTranslator() {
    }

    @Override
    public void xlate(byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        int[] buf = (int[]) dst;
        // pack the components into one 32-bit int, alpha in the top byte
        for (int x = 0; x < width; x++) {
            int pix = dstRow + x;
            int[] bgra = ColorConversions.bgraInts(src, x);
            buf[pix + 0] = ((bgra[3]) << 24) | ((bgra[2]) << 16) | ((bgra[1]) << 8) | bgra[0];
        }
    }
}
