/*
 * Holds two lookup tables of case numbers, both indexed by ordinal. One covers PixelFormat, with 1
 * to 4 for the four listed formats, and the other covers PNG ColorType, with 1 to 5. Any constant
 * not listed reads 0. The static blocks run in source order during class initialization, and each
 * entry has its own guard, so a NoSuchFieldError leaves only that slot at 0.
 */
package com.ixleza.imaging.codec;

import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.codec.png.ColorType;

class PngColorTypeSwitchMap {
    /**
     * Filled in the second static block, after indexByFormat; for example, GRAY maps to 2 and
     * RGBA_COLOR to 5.
     */
    static final int[] indexByColorType;

    static final int[] indexByFormat = new int[PixelFormat.values().length];
    static {
        try {
            indexByFormat[PixelFormat.PIXEL_24BPP_BGR.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_48BPP_BGR.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_8BPP_GRAYSCALE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByFormat[PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
    static {
        indexByColorType = new int[ColorType.values().length];
        try {
            indexByColorType[ColorType.PALETTED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByColorType[ColorType.GRAY.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByColorType[ColorType.GRAY_ALPHA.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByColorType[ColorType.RGB_COLOR.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            indexByColorType[ColorType.RGBA_COLOR.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
