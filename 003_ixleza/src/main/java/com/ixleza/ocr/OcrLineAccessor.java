/*
 * Declares the backing store an OcrLine delegates to for its text, bounds, baseline, confidence
 * and per-index font and confidence queries. OcrLine's constructor rejects a null accessor, then
 * passes itself to setLine before setting bounds or baseline.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public interface OcrLineAccessor {
    public OcrLine getLine();
	void setLine(OcrLine value);
	
    String getText();
	
	/**
	 * OcrLine keeps no bounds field, so all of its bounds reads and writes, including
	 * recomputation after word changes, go through this pair.
	 */
	Rectangle getBounds();
	void setBounds(Rectangle value);
		
	boolean styleIsUniform(FontMapper fontMapper, FontBuilder fontBuilder);
	double getConfidence();
	double getConfidenceAt(int index);
	
	Font getFontAt(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder, int index);					
	String getFontNameAt(FontMapper fontMapper, int index);
	FontFamily getFontFamilyAt(FontMapper fontMapper, int index);
	EnumSet<FontStyle> getFontStyleAt(FontMapper fontMapper, int index);
	float getFontSizeAt(Dpi dpi, int index);
	Color getFontColorAt(int index);
		
	int getBaseline();
	void setBaseline(int value);
}
