/*
 * Builds a lookup from PixelFormat ordinals to small fixed codes from 1 to 12 for the formats
 * listed, so callers can index by ordinal() instead of comparing constants.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.PixelFormat;

class PixelFormatOrdinalMapAll
{
    /**
     * Indexed by PixelFormat.ordinal(); a value of 0 means the format is not listed here.
     */
    static final int[] ordinals;

    static {
        // Sized from the enum at class load, so every ordinal is a valid index.
        ordinals = new int[PixelFormat.values().length];        
        // Each assignment is guarded on its own; if a constant cannot be resolved at run time,
        // only that entry stays 0.
        try { ordinals[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 4; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 5; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 6; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 7; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 8; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 9; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 10; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 11; } catch (NoSuchFieldError e) { }
        try { ordinals[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 12; } catch (NoSuchFieldError e) { }
    }
}
