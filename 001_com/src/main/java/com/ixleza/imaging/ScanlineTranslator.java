package com.ixleza.imaging;

/**
 * A scanline translator converts a scanline from one pixel format to another.
 */
abstract class ScanlineTranslator {
        ScanlineTranslator() {
        }

        public abstract void xlate(byte[] src, Object dst, int dstRow, int rasterRowByteLen, int width);
    }
