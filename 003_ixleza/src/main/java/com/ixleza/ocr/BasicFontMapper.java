package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;
import java.util.Hashtable;

/**
 * Basic reference implementation of font mapper and font cache.
 *
 */
public class BasicFontMapper implements FontMapper {
	private Hashtable<String, FontFamily> familyCache = new Hashtable<String, FontFamily>();

	private FontFamily monospaceFamily;

	private FontFamily serifFamily;

	private FontFamily sansSerifFamily;

	public BasicFontMapper() {
		super();

		// Create cached default FontFamily objects
		monospaceFamily = new FontFamily(GenericFontFamilies.MONOSPACE);
		serifFamily = new FontFamily(GenericFontFamilies.SERIF);
		sansSerifFamily = new FontFamily(GenericFontFamilies.SANS_SERIF);
	}

	public String mapToFontName(String fontName) {
		// Always return cached font families as-is
		if (familyCache.containsKey(fontName))
			return fontName;

		try {
			// Return the name specified if not in our cache and able to instantiate it
			FontFamily ff = new FontFamily(fontName);
			ff.dispose();
			return fontName;
		} catch (Exception e) {
			return stringTable[0];
		}
	}

	public FontFamily mapToFontFamily(String fontName) {
		if (familyCache.containsKey(fontName))
			return familyCache.get(fontName);

		FontFamily ff;
		try {
			// Use the family specified if not in our cache and able to instantiate it
			ff = new FontFamily(fontName);
		} catch (Exception e) {
			ff = new FontFamily(stringTable[2]);
		}

		familyCache.put(fontName, ff);
		return ff;
	}

	public FontFamily mapToFontFamily(GenericFontFamilies gff) {
		if (gff == GenericFontFamilies.MONOSPACE)
			return monospaceFamily;
		else if (gff == GenericFontFamilies.SERIF)
			return serifFamily;
		return sansSerifFamily;
	}

	public EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style) {
		// Force italic for this one family when it was not requested
		if (family.getName().equals(stringTable[1])) {
			if (!style.contains(FontStyle.ITALIC))
				return EnumSet.of(FontStyle.ITALIC);
		}

		return style;
	}
	
	private static final String[] stringTable = new String[3];
	static {
		// Strings are stored XOR-encoded with a five-value key
		String[] encoded = { "", "", "" };
		int[] key = { 26, 65, 84, 12, 27 };
		for (int index = 0; index < encoded.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int offset = 0; offset < data.length; offset++) {
				data[offset] ^= key[offset % 5];
			}
			stringTable[index] = new String(data).intern();
		}
	}
}
