/*
 * Maps each PixelFormat ordinal to a small code: 1 for 1-bit indexed, 2 for 8-bit indexed, and 0
 * for every other format.
 */
package com.ixleza.imaging.internals;

import com.ixleza.imaging.PixelFormat;

class PixelFormatOrdinalMap {
    final static int[] ordinalMap = new int[PixelFormat.values().length];
    static {
        // If a constant is missing at run time, NoSuchFieldError is caught, which leaves that slot
        // at 0 and lets class initialization finish.
        try {
            ordinalMap[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ordinalMap[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
