/*
 * Maps TiffTagDataType constants to fixed numbers that do not depend on enum order. It uses a
 * different numbering from TiffTypeOrdinals, so the same constant gets different numbers in the
 * two tables: BYTE is 1 here and 2 there.
 */
package com.ixleza.imaging.metadata.internals;

import com.ixleza.imaging.metadata.TiffTagDataType;

class ExifTypeOrdinals {
	/**
	 * Numbers are grouped by element width: 8-bit kinds take 1 to 4, 16-bit 5 and 6, 32-bit 7 and
	 * 8, rationals 9 and 10, floating point 11 and 12, and IFD 13. Constants not listed stay 0.
	 */
	static final int[] ordinalMap;
	static {
		ordinalMap = new int[TiffTagDataType.values().length];
		// The per-line catch keeps one missing enum constant from aborting the whole table.
		try { ordinalMap[TiffTagDataType.BYTE.ordinal()] = 1; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.SBYTE.ordinal()] = 2; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.UNDEFINED.ordinal()] = 3; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.ASCII.ordinal()] = 4; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.SHORT.ordinal()] = 5; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.SSHORT.ordinal()] = 6; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.LONG.ordinal()] = 7; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.SLONG.ordinal()] = 8; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.RATIONAL.ordinal()] = 9; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.SRATIONAL.ordinal()] = 10; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.FLOAT.ordinal()] = 11; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.DOUBLE.ordinal()] = 12; } catch (NoSuchFieldError e) {}
		try { ordinalMap[TiffTagDataType.IFD.ordinal()] = 13; } catch (NoSuchFieldError e) {}
	}
}
