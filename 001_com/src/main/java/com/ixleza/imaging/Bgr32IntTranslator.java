/*
 * Packs each pixel's components from ColorConversions.bgraInts into one int at dstRow + x. Element
 * 2 goes in bits 16–23, element 1 in bits 8–15 and element 0 in the low byte, and the top byte
 * stays zero. This matches the 0xFF0000/0xFF00/0xFF masks ImageConverter uses for 32-bit BGR.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

final class Bgr32IntTranslator extends ScanlineTranslator {
    Bgr32IntTranslator() {
    }

    @Override
    public void xlate(byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        int[] buf = (int[]) dst;
        // pack the color components into one 32-bit int
        for (int x = 0; x < width; x++) {
            int pix = dstRow + x;
            int[] bgra = ColorConversions.bgraInts(src, x);
            buf[pix + 0] = ((bgra[2]) << 16) | ((bgra[1]) << 8) | bgra[0];
        }
    }
}
