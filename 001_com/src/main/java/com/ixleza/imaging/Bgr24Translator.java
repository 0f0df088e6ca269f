/*
 * Converts one scanline of 3-byte pixels by reversing the byte order within each pixel and writing
 * the result into a byte raster row at dstRow. Bytes after width*3 are left untouched.
 */
package com.ixleza.imaging;

final class Bgr24Translator extends ScanlineTranslator {
    Bgr24Translator() {
    }

    @Override
    public void xlate(byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        byte[] buf = (byte[]) dst;
        // swap R and B in each 3-byte pixel
        for (int x = 0; x < width; x++) {
            buf[dstRow + (x * 3) + 0] = src[(x * 3) + 2];
            buf[dstRow + (x * 3) + 1] = src[(x * 3) + 1];
            buf[dstRow + (x * 3) + 2] = src[(x * 3) + 0];
        }
    }
}
