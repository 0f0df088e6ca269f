/*
 * Translates each MergeOption constant into a fixed integer from 1 to 32, chosen by constant name
 * rather than by declaration position. Code can therefore branch on numbers that stay the same
 * even if the enum's constants are reordered.
 */
package com.ixleza.imaging.imageprocessing;

class MergeOptionIndexMap {
    /**
     * Sized from values() when the class initializes, so it holds one slot per constant. Any slot
     * left unassigned keeps Java's default 0, a value no listed constant receives. Index it with a
     * constant's ordinal(); for example, ordinalMap[MergeOption.COPY.ordinal()] is 4 whatever
     * COPY's position in the enum.
     */
    static final int[] ordinalMap = new int[MergeOption.values().length];

    static {
        // Each assignment sits in its own try block. If a named constant is absent from the
        // MergeOption class loaded at run time, the resulting NoSuchFieldError skips only that
        // entry, the other entries are still filled, and the missing constant's slot stays 0.
        try {ordinalMap[MergeOption.NEGATIVE_AND.ordinal()] = 1;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.NEGATIVE_OR.ordinal()] = 2;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.NEGATIVE_XOR.ordinal()] = 3;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.COPY.ordinal()] = 4;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.LOGICAL_AND.ordinal()] = 5;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.LOGICAL_OR.ordinal()] = 6;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.LOGICAL_XOR.ordinal()] = 7;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.FAST_BLEND.ordinal()] = 8;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.ACCURATE_BLEND.ordinal()] = 9;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.MAX.ordinal()] = 10;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.MIN.ordinal()] = 11;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.SUM.ordinal()] = 12;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.DIFFERENCE.ordinal()] = 13;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.GREATER_THAN_FACTOR.ordinal()] = 14;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.LESS_THAN_FACTOR.ordinal()] = 15;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.ABSOLUTE_VALUE_OF_DIFFERENCE.ordinal()] = 16;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.MULTIPLY.ordinal()] = 17;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.MULTIPLY_WIDTH_FACTOR.ordinal()] = 18;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.SCREEN.ordinal()] = 19;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.PLUS_FACTOR.ordinal()] = 20;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.MINUS_FACTOR.ordinal()] = 21;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.COLOR_DODGE.ordinal()] = 22;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.COLOR_BURN.ordinal()] = 23;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.SOFT_DODGE.ordinal()] = 24;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.SOFT_BURN.ordinal()] = 25;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.PHOTOSHOP.ordinal()] = 26;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.SOFT_LIGHT.ordinal()] = 27;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.HARD_LIGHT.ordinal()] = 28;} catch (NoSuchFieldError ex) {}

        // Numbering continues at 29 after HARD_LIGHT's 28, so the sequence runs unbroken from 1 to
        // 32.
        try {ordinalMap[MergeOption.X_FADER_REFLECT.ordinal()] = 29;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.X_FADER_GLOW.ordinal()] = 30;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.X_FADER_FREEZE.ordinal()] = 31;} catch (NoSuchFieldError ex) {}
        try {ordinalMap[MergeOption.X_FADER_HEAT.ordinal()] = 32;} catch (NoSuchFieldError ex) {}
    }
}
