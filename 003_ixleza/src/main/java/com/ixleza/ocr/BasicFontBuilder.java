/*
 * Builds Font objects on request and keeps each one it creates, so a later request with equal
 * family, size and style returns the same instance. A new font's file path comes from the default
 * FontFinder. A missing path, or an IllegalArgumentException from the Font constructor, becomes an
 * OcrException. clear empties the cache, and getFonts returns an array copy of it.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontFinder;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Reference implementation of font builder
 *
 */
public class BasicFontBuilder implements FontBuilder {
	/**
	 * Holds each font built since construction or the last clear, in creation order; buildFont
	 * searches it linearly.
	 */
	private ArrayList<Font> fonts = new ArrayList<Font>();
	private static final String[] stringTable = new String[4];
	
	public BasicFontBuilder() {
		super();
	}
	
	public Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException {
		// See if we've already created this font and return an existing instance
		for (Font f : this.fonts) {
			if (f.getFontFamily().equals(family) && f.getSize() == size && f.getStyle().equals(style)) {
				return f;
			}
		}

		// No existing font, create a new one
		Font font = null;
		try {
			// Non-positive sizes become 1, so a size of 0 or -3 builds a 1-point font.
			size = size <= 0 ? 1 : size;
			String path = FontFinder.getDefaultFontFinder().findFont(family, style);
			if (path == null)
				throw new OcrException(stringTable[1] + family.getName() + " " + style.toString());
			
			font = new Font(family, size, style, path);
		} catch (IllegalArgumentException e) {
			throw new OcrException(stringTable[0] + family.toString() + stringTable[2] + size + stringTable[3] + style.toString());
		}
		fonts.add(font);
		
		return font;
	}
	
	public void clear() {
		this.fonts.clear();
	}

	public final Font[] getFonts() {
		return this.fonts.toArray(new Font[this.fonts.size()]);
	}
	
	static {
		// Strings are stored XOR-encoded with a five-value key
		String[] encoded = { "", "", "", "" };
		int[] key = { 118, 71, 87, 89, 2 };
		for (int index = 0; index < encoded.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int offset = 0; offset < data.length; offset++) {
				data[offset] ^= key[offset % 5];
			}
			stringTable[index] = new String(data).intern();
		}
	}
}
