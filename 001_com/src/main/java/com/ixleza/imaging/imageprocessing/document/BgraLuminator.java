/*
 * Gets a pixel's luminance from its blue, green and red values; it differs from BgrLuminator only
 * in passing 4.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.internals.ColorConversions;

class BgraLuminator extends Luminator {
    @Override
    public int luminance(byte[] row, int column) 
    {
        int[] bgr = ColorConversions.bgrInts(row, column, 4);
        return ColorConversions.luminance(bgr);
    }

    BgraLuminator() {}
}
