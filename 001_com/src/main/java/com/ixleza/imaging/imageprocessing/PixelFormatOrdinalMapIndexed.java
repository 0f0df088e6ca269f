/*
 * Builds an ordinal lookup that marks only the 1-bit and 4-bit indexed formats, with codes 1 and
 * 2.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.PixelFormat;

class PixelFormatOrdinalMapIndexed
{
    static final int[] indexedOrdinals;

    static {
        // Every other format, including PIXEL_8BPP_INDEXED, maps to 0.
        indexedOrdinals = new int[PixelFormat.values().length];
        try { indexedOrdinals[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { indexedOrdinals[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2; } catch (NoSuchFieldError e) {}
    }
    
}
