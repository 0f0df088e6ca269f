/*
 * Gives each PixelFormat a small case number for switch statements. indexByFormat is indexed by
 * ordinal and holds 1 to 9 for the nine listed formats and 0 for every other format. Each store
 * has its own try, so a constant that is missing at run time raises NoSuchFieldError for that
 * entry only and leaves its slot at 0, rather than failing class initialization.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;

class PixelFormatSwitchMap {
    /**
     * Sized from values() so that every ordinal has a slot; for example, PIXEL_8BPP_GRAYSCALE
     * reads 2.
     */
    static final int[] indexByFormat = new int[PixelFormat.values().length];
    static {
        try {
            indexByFormat[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_32BPP_BGR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_32BPP_BGRA.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_32BPP_CMYK.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_1BPP_INDEXED.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_4BPP_INDEXED.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_8BPP_INDEXED.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
