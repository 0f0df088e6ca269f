/*
 * Defines how a dither reads one pixel's luminance from a scanline.
 */
package com.ixleza.imaging.imageprocessing.document;

abstract class Luminator {
    public abstract int luminance(byte[] row, int column);
}
