/*
 * Holds two lookup tables of case numbers for switch statements, both indexed by ordinal.
 * indexByFormat gives 1 to 10 for the ten listed PixelFormat constants. indexByResolutionUnit
 * gives 1 to 3 for UNDEFINED, DOTS_PER_INCH and DOTS_PER_CENTIMETERS. Any constant not listed
 * reads 0, the default of a new int array. The static blocks run in source order at class
 * initialization, and every store has its own NoSuchFieldError guard, so a constant missing at run
 * time leaves only its own slot at 0.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ResolutionUnit;

class PngResolutionSwitchMap {
    static final int[] indexByResolutionUnit;

    /**
     * Sized by values().length so that any ordinal is a valid index; for example, PIXEL_48BPP_BGR
     * reads 8 and PIXEL_64BPP_BGRA reads 10.
     */
    static final int[] indexByFormat = new int[PixelFormat.values().length];
    static {
        try {
            indexByFormat[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_16BPP_GRAYSCALE.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_64BPP_BGRA.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
    }
    static {
        // Created in the second block, after all the format entries are set, and sized the same
        // way.
        indexByResolutionUnit = new int[ResolutionUnit.values().length];
        try {
            indexByResolutionUnit[ResolutionUnit.UNDEFINED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByResolutionUnit[ResolutionUnit.DOTS_PER_INCH.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByResolutionUnit[ResolutionUnit.DOTS_PER_CENTIMETERS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
