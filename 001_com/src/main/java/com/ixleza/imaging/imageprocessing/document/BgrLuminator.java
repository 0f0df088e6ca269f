/*
 * Gets a pixel's luminance from its blue, green and red values; it differs from BgraLuminator only
 * in passing 3.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.internals.ColorConversions;

class BgrLuminator extends Luminator {
    @Override
    public int luminance(byte[] row, int column)
    {
        int[] bgr = ColorConversions.bgrInts(row, column, 3);
        return ColorConversions.luminance(bgr);
    }

    BgrLuminator() {}
}
