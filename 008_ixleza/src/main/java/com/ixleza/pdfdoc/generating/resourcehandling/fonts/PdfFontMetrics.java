package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;

/**
 * The measures of a font, in PDF glyph space (1000 units to the em): ascent,
 * descent, leading, bounding box and the advance of each character.
 */
public abstract class PdfFontMetrics {
    private double ascent;
    private double descent;
    private double leading;
    private PdfBounds fontBounds = PdfBounds.empty();

    protected PdfFontMetrics() {
    }

    public final double getAscent() {
        return ascent;
    }

    protected final void setAscent(double value) {
        ascent = value;
    }

    public final double getDescent() {
        return descent;
    }

    protected final void setDescent(double value) {
        descent = value;
    }

    public final double getLeading() {
        return leading;
    }

    protected final void setLeading(double value) {
        leading = value;
    }

    public final PdfBounds getFontBounds() {
        return fontBounds;
    }

    protected final void setFontBounds(PdfBounds value) {
        fontBounds = value;
    }

    /**
     * @return the distance between base lines, in glyph space
     */
    public double getLineSpacing() {
        return ascent - descent + leading;
    }

    /**
     * @return the advance of a character in glyph space, put through the
     *         transformation
     */
    protected abstract PdfPoint getCharMetrics(char c, PdfTransform transform);

    /**
     * @return the advance of the text set in the font at the size, in text
     *         space units
     */
    public PdfPoint measureText(double fontSize, String text) {
        PdfTransform transform = PdfTransform.scale(fontSize / 1000.0);
        double x = 0, y = 0;
        for (int i = 0; i < text.length(); i++) {
            PdfPoint advance = getCharMetrics(text.charAt(i), transform);
            x += advance.getX();
            y += advance.getY();
        }
        return new PdfPoint(x, y);
    }
}
