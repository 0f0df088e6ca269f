/*
 * Defines the backing store that an OcrGlyph reads and writes: bounds, baseline, color, text,
 * confidence and font data all come from an implementation of this interface, which OcrGlyph links
 * to itself through setGlyph in its constructor.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;

import java.awt.Rectangle;
import java.util.EnumSet;

public interface OcrGlyphAccessor
{
    public OcrGlyph getGlyph();
    public void setGlyph(OcrGlyph value);

    public Rectangle getBounds();
    public void setBounds(Rectangle value);

    public int getBaseline();
    public void setBaseline(int value);

    public String getText();

    public char getChar();

    public boolean isSingleton();

    /**
     * OcrGlyph reads this only while its cached confidence is stale or when resetConfidence is
     * called.
     */
    public double getConfidence();

    public Font getFont(Dpi resolution, FontMapper mapper, FontBuilder fontBuilder) throws OcrException;
    public String getFontName(FontMapper mapper);
    public FontFamily getFontFamily(FontMapper mapper);
    public EnumSet<FontStyle> getFontStyle(FontMapper mapper);
    public float getFontSize(Dpi resolution);

    public Color getColor();
    public void setColor(Color value);
}
