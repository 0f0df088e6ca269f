/*
 * Copies the first rasterRowByteLen bytes of the source row unchanged into dst at dstRow, for
 * formats whose raster layout needs no per-pixel reordering.
 */
package com.ixleza.imaging;

final class CopyByteTranslator extends ScanlineTranslator {
    CopyByteTranslator() {
    }

    @Override
    public void xlate(final byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width) {
        // these formats require no translation
        System.arraycopy(src, 0, (byte[]) dst, dstRow, rasterRowByteLen);
    }
}
