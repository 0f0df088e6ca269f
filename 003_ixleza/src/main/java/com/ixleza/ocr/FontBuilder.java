package com.ixleza.ocr;

import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.util.EnumSet;

/**
 * Font builder/factory interface.
 *
 */
public interface FontBuilder {
	/**
	 * Creates a new Font object, or returns a previously created instance.
	 * 
	 * @param family FontFamily to use
	 * @param size Size of the font in points
	 * @param style Style of the font
	 * @return newly created or previously cached Font object
	 * @throws com.ixleza.ocr.OcrException thrown on error creating 
	 * requested font
	 */
	Font buildFont(FontFamily family, float size, EnumSet<FontStyle> style) throws OcrException;
     void clear();
}
