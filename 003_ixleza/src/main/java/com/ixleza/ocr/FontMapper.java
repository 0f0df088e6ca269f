/*
 * Declares how a requested font name or generic family is mapped to a FontFamily, and how a style
 * set is adjusted for a given family.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.ocr.fonts.GenericFontFamilies;

import java.util.EnumSet;

/**
 * Font name and style remapper
 * 
 */
public interface FontMapper {
	String mapToFontName(String originalName);
	FontFamily mapToFontFamily(String fontName);
    FontFamily mapToFontFamily(GenericFontFamilies genericFont);
	EnumSet<FontStyle> remapStyle(FontFamily family, EnumSet<FontStyle> style);
}
