/*
 * Holds the text of one glyph with its requested font name, styles, size, color and confidence,
 * and resolves the actual font through a FontMapper and FontBuilder supplied by the caller. Every
 * constructor ends in the String form of initialize, which copies the style set; char input is
 * first turned into a one-character string. getFont maps the name to a family, lets the mapper
 * remap the styles for that family, then asks the builder for a matching font. Bounds, baseline,
 * glyph and color can be set afterwards, while text, font data and confidence are fixed at
 * construction.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public class BasicOcrGlyphAccessor implements OcrGlyphAccessor {
	private String text;
	private String fontName;
	private EnumSet<FontStyle> fontStyles;
	private float fontSize;
	
	private Rectangle bounds;
	private int baseline;
	private OcrGlyph glyph;
	
	private double confidence = 1.0;
	private Color color;
	
	private static final String[] stringTable = new String[5];

	/**
	 * Constructors without color or confidence arguments default the text to black and the
	 * confidence to 1.0.
	 */
	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyles, float size) {
		this.initialize(c, fontName, fontStyles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor) {
		this.initialize(c, fontName, fontStyles, size, textColor, 1.0);
	}

	public BasicOcrGlyphAccessor(char c, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor, double confidence) {
		this.initialize(c + "", fontName, fontStyles, size, textColor, confidence);
	}

	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float size) {
		this.initialize(text, fontName, fontStyles, size, Color.fromAwtColor(java.awt.Color.BLACK), 1.0);
	}
	
	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor) {
		this.initialize(text, fontName, fontStyles, size, textColor, 1.0);
	}

	public BasicOcrGlyphAccessor(String text, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor, double confidence) {
		this.initialize(text, fontName, fontStyles, size, textColor, confidence);
	}

	private void initialize(char c, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor, double confidence) {
		this.initialize(c + "", fontName, fontStyles, size, textColor, 1.0);
	}

	private void initialize(String text, String fontName, EnumSet<FontStyle> fontStyles, float size, Color textColor, double confidence) {
		this.text = text;
		this.fontName = fontName;
		// Copying the style set keeps later changes to the caller's set from altering this glyph;
		// an empty EnumSet is copied fine, but a null one throws NullPointerException here.
		this.fontStyles = EnumSet.copyOf(fontStyles);
		this.fontSize = size;
		this.color = textColor;
		this.confidence = confidence;
	}

	/**
	 * Both helpers are checked first and throw IllegalArgumentException when null; the resolution
	 * argument is not used, and the stored point size is passed on unchanged.
	 */
	public final Font getFont(Dpi resolution, FontMapper fontMapper, FontBuilder fontBuilder) throws OcrException {
		if (fontMapper == null)
			throw new IllegalArgumentException(stringTable[1]);
		if (fontBuilder == null)
			throw new IllegalArgumentException(stringTable[2]);
		FontFamily ff = this.getFontFamily(fontMapper);
		return fontBuilder.buildFont(ff, this.fontSize, fontMapper.remapStyle(ff, this.fontStyles));
	}

	public final String getFontName(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(stringTable[3]);
		String fontName = fontMapper.mapToFontName(this.fontName);
		return fontName;
	}

	public final FontFamily getFontFamily(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(stringTable[0]);
		FontFamily family = fontMapper.mapToFontFamily(this.fontName);
		return family;
	}

	/**
	 * The family is resolved first because the mapper may remap styles per family, so the result
	 * can differ from the styles given at construction.
	 */
	public final EnumSet<FontStyle> getFontStyle(FontMapper fontMapper) {
		if (fontMapper == null)
			throw new IllegalArgumentException(stringTable[4]);
		FontFamily family = this.getFontFamily(fontMapper);
		EnumSet<FontStyle> style = fontMapper.remapStyle(family, this.fontStyles);
		return style;
	}

	/**
	 * Returns the stored size whatever resolution is passed.
	 */
	public final float getFontSize(Dpi resolution) {
		return fontSize;
	}

	public final OcrGlyph getGlyph() {
		return this.glyph;
	}

	public final void setGlyph(OcrGlyph value) {
		this.glyph = value;
	}
	
	public final Rectangle getBounds() {
		return this.bounds;
	}
	
	public final void setBounds(Rectangle value) {
		this.bounds = value;
	}

	public final int getBaseline() {
		return this.baseline;
	}

	public final void setBaseline(int value) {
		this.baseline = value;
	}

	public final String getText() {
		return this.text;
	}

	/**
	 * Returns only the first character of the text; empty text throws
	 * StringIndexOutOfBoundsException.
	 */
	public final char getChar() {
		return text.charAt(0);
	}
	
	public final boolean isSingleton() {
		return true;
	}

	public final double getConfidence() {
		return this.confidence;
	}

	public final Color getColor() {
		return this.color;
	}
	
	public final void setColor(Color value) {
		this.color = value;
	}
	
	static {
		// Strings are stored XOR-encoded with a five-value key
		String[] encoded = { "", "", "", "", "" };
		int[] key = { 126, 18, 43, 22, 42 };
		for (int index = 0; index < encoded.length; index++) {
			char[] data = encoded[index].toCharArray();
			for (int offset = 0; offset < data.length; offset++) {
				data[offset] ^= key[offset % 5];
			}
			stringTable[index] = new String(data).intern();
		}
	}
}
