/*
 * Gives three Dimensionality constants fixed case numbers 1 to 3; other ordinals keep the default
 * 0.
 */
package com.ixleza.barcoding.reading;

/**
 * Maps Dimensionality constants to switch case indices.
 */
class DimensionalityOrdinalMap {
	final static int [] dimensionalityOrdinals = new int[Dimensionality.values().length];
    static {
        // Separate catches let a missing constant skip only its own slot.
        try { dimensionalityOrdinals[Dimensionality.CODE_39.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { dimensionalityOrdinals[Dimensionality.ONE_D.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { dimensionalityOrdinals[Dimensionality.ONE_D_AND_TWO_D.ordinal()] = 3; } catch (NoSuchFieldError e) {}
    }
}
