/*
 * Maps each listed TiffTagDataType constant to a fixed small number. Callers can branch on that
 * number, and it stays the same if the enum's constants are reordered, unlike ordinal().
 */
package com.ixleza.imaging.metadata;

class TiffTypeOrdinals {
	/**
	 * Indexed by ordinal(). The numbers follow the alphabetical order of the constant names: ASCII
	 * is 1 and UNDEFINED is 12. Any constant not listed here, such as IFD if the enum has it,
	 * keeps the default 0.
	 */
	static final int[] ordinalMap;
	static {
		ordinalMap = new int[TiffTagDataType.values().length];
		// Each assignment has its own catch, so a constant missing from the TiffTagDataType loaded
		// at run time leaves only that entry at 0 instead of failing class initialization.
		try { ordinalMap[TiffTagDataType.ASCII.ordinal()] = 1; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.BYTE.ordinal()] = 2; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.DOUBLE.ordinal()] = 3; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.FLOAT.ordinal()] = 4; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.LONG.ordinal()] = 5; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.RATIONAL.ordinal()] = 6; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.SBYTE.ordinal()] = 7; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.SHORT.ordinal()] = 8; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.SLONG.ordinal()] = 9; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.SRATIONAL.ordinal()] = 10; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.SSHORT.ordinal()] = 11; } catch (java.lang.NoSuchFieldError fe) {}
		try { ordinalMap[TiffTagDataType.UNDEFINED.ordinal()] = 12; } catch (java.lang.NoSuchFieldError fe) {}
	}
}
