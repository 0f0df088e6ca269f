/*
 * Writes four bytes per pixel at dstRow + 4x, with element 3 from ColorConversions.bgraInts first
 * and element 0 last. ImageConverter uses it for 32-bit CMYK, whose raster reads four interleaved
 * byte bands at offsets 0 to 3.
 */
package com.ixleza.imaging;

import com.ixleza.imaging.internals.ColorConversions;

final class Bgra32ByteTranslator extends ScanlineTranslator {
    Bgra32ByteTranslator() {
    }

    @Override
    public void xlate(final byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        byte[] dest = (byte[]) dst;
        for (int x = 0; x < width; x++) {
            int base = dstRow + (x * 4);
            int[] rgb = ColorConversions.bgraInts(src, x);
            dest[base + 0] = (byte) rgb[3];
            dest[base + 1] = (byte) rgb[2];
            dest[base + 2] = (byte) rgb[1];
            dest[base + 3] = (byte) rgb[0];
        }
    }
}
