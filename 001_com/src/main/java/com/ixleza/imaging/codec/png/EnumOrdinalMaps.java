/*
 * Builds two lookup tables, indexed by the ordinal of a FilterType or ColorType constant, that
 * give each listed constant a fixed number from 1 to 5. Code can then branch on a stable small
 * number rather than on the ordinal itself. Both tables are filled once in the static initializer.
 */
package com.ixleza.imaging.codec.png;

class EnumOrdinalMaps
{
    /**
     * Sized from values(), so every ordinal has a slot; a constant not assigned below keeps the
     * default 0, which no listed constant uses.
     */
    static final int[] filterOrdinals = new int[FilterType.values().length];
    static final int[] colorTypeOrdinals;

    static
    {
        // Each assignment sits in its own try, so a NoSuchFieldError for one absent constant
        // leaves only its slot at 0 and the rest still fill.
        try
        {
            filterOrdinals[FilterType.NONE.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            filterOrdinals[FilterType.SUB.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            filterOrdinals[FilterType.UP.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            filterOrdinals[FilterType.AVERAGE.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            filterOrdinals[FilterType.PAETH.ordinal()] = 5;
        }
        catch(NoSuchFieldError e) { }

        colorTypeOrdinals = new int[ColorType.values().length];

        try
        {
            colorTypeOrdinals[ColorType.GRAY.ordinal()] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            colorTypeOrdinals[ColorType.GRAY_ALPHA.ordinal()] = 2;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            colorTypeOrdinals[ColorType.PALETTED.ordinal()] = 3;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            colorTypeOrdinals[ColorType.RGBA_COLOR.ordinal()] = 4;
        }
        catch(NoSuchFieldError e) { }

        try
        {
            colorTypeOrdinals[ColorType.RGB_COLOR.ordinal()] = 5;
        }
        catch(NoSuchFieldError e) { }

    }
}
