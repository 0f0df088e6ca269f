/*
 * Declares the backing store that an OcrWord delegates to: its bounds, baseline, text, overall and
 * per-position confidence, uniform-style check and font name, family, style, size and colour at a
 * given character position. OcrWord calls setWord with itself on construction, so each accessor is
 * tied to the word wrapping it.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public interface OcrWordAccessor 
{
    OcrWord getWord();
    void setWord(OcrWord value);
    Rectangle getBounds();
    void setBounds(Rectangle value);
	int getBaseline();
	void setBaseline(int value);
	String getText();
	boolean styleIsUniform(FontMapper fontMapper, FontBuilder fontBuilder);
	double getConfidence();
	double getConfidenceAt(int position);
	Font getFontAt(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder, int position);
	String getFontNameAt(FontMapper fontMapper, int position);
	FontFamily getFontFamilyAt(FontMapper fontMapper, int position);
	EnumSet<FontStyle> getFontStyleAt(FontMapper fontMapper, int position);
	float getFontSizeAt(Dpi dpi, int position);
	Color getFontColorAt(int position);
}
