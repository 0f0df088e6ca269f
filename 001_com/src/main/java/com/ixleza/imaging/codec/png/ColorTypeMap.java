/*
 * Maps each ColorType ordinal to a fixed case number for the switches in RowGammaCorrector: 1
 * gray, 2 RGB, 3 gray with alpha, 4 RGBA; any other type keeps 0 and falls to a default branch.
 */
package com.ixleza.imaging.codec.png;

class ColorTypeMap {
    static final int[] ordinalToIndex = new int[ColorType.values().length];
    static {
        // Each assignment is guarded, so a constant that is absent from ColorType at run time
        // leaves its slot at 0 and class loading still succeeds.
        try{
            ordinalToIndex[ColorType.GRAY.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {
        }
        
        try{
             ordinalToIndex[ColorType.RGB_COLOR.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            ordinalToIndex[ColorType.GRAY_ALPHA.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {
        }
        
        try {
            ordinalToIndex[ColorType.RGBA_COLOR.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {
        }
    }
}
