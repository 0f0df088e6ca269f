/*
 * Builds a lookup from each BarcodeSymbology ordinal to a fixed case number, from 1 for Code128
 * through 21 for Code32, in the order the entries are written. Ordinals of constants not assigned
 * here keep the array default of 0, so a lookup never returns a number outside 0 to 21.
 */
package com.ixleza.barcoding.reading;

/*
* Maps BarcodeSymbology constants to switch case indices.
*/
class SymbologyOrdinalMap {
	/**
	 * Sized from values() at class initialization, so every ordinal present at runtime is a valid
	 * index.
	 */
	final static int[] symbologyOrdinals = new int[BarcodeSymbology.values().length];
    static {
        // Each assignment has its own catch so that, if a constant is absent from the runtime
        // enum, NoSuchFieldError skips that slot alone and the remaining entries still load.
        try { symbologyOrdinals[BarcodeSymbology.Code128.ordinal()] = 1; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Code39.ordinal()] = 2; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.UPCA.ordinal()] = 3; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.UPCE.ordinal()] = 4; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.EAN13.ordinal()] = 5; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.EAN8.ordinal()] = 6; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.I2of5.ordinal()] = 7; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Codabar.ordinal()] = 8; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Code93.ordinal()] = 9; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Patch.ordinal()] = 10; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.PDF417.ordinal()] = 11; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Plus2.ordinal()] = 12; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Plus5.ordinal()] = 13; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Postnet.ordinal()] = 14; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Planet.ordinal()] = 15; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.RM4SCC.ordinal()] = 16; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.AUPost.ordinal()] = 17; } catch (NoSuchFieldError e) { }
        // Numbers follow line order with no gaps, so the entry after OneCode (18) is DataMatrix
        // (19).
        try { symbologyOrdinals[BarcodeSymbology.OneCode.ordinal()] = 18; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.DataMatrix.ordinal()] = 19; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.QRCode.ordinal()] = 20; } catch (NoSuchFieldError e) { }
        try { symbologyOrdinals[BarcodeSymbology.Code32.ordinal()] = 21; } catch (NoSuchFieldError e) { }
    }
}
