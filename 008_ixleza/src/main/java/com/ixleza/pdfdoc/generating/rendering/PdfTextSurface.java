package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfPoint;

/**
 * The text operations of a page renderer; they lie between begin() and end().
 */
public abstract class PdfTextSurface {
    public abstract void begin();

    public abstract void end();

    /**
     * @param fontName the global name of the font
     * @param unicode true when the text needs more than a one-byte encoding
     */
    public abstract void setFont(String fontName, double fontSize, boolean unicode);

    public abstract void setTextPoint(PdfPoint point);

    /**
     * Starts a new line lineHeight below the last one, xOffset to the right of
     * the text point last set.
     */
    public abstract void newLine(double xOffset, double lineHeight);

    public abstract void writeText(String text);

    /**
     * @return true when the text has characters that a one-byte encoding
     *         cannot hold
     */
    public abstract boolean textIsUnicode(String text);

    public abstract void setHorizontalScale(double percent);

    public abstract void setWordSpace(double wordSpace);

    public abstract void setTextRenderMode(PdfTextRenderMode mode);
}
