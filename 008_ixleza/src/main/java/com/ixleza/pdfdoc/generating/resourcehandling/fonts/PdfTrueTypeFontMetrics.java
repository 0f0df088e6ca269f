/*
 * Derives layout metrics for a TrueType PDF font. The constructor copies the first and last
 * character codes from the font. It takes ascent, descent, leading and bounding box from the font
 * descriptor and passes them to the inherited setters, then wraps the font in a FontHolder.
 * getCharMetrics reads a character's width from the font's widths list, offset by the first code,
 * and maps that horizontal advance through the given transform. A font without a descriptor fails
 * construction with a PdfException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfTrueTypeFont;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PdfTrueTypeFontMetrics extends PdfFontMetrics {

    private int firstChar;
    private int lastChar;
    private PdfTrueTypeFont font;
    private FontHolder fontHolder;

    private final static String missingDescriptorMessage = decode("");

    public PdfTrueTypeFontMetrics(PdfTrueTypeFont font) {

        this.font = font;
        firstChar = font.getFirstChar();
        lastChar = font.getLastChar();

        FontDescriptor d = font.getFontDescriptor();
        if (d == null) {
            throw new PdfException(missingDescriptorMessage);
        }

        setAscent(d.getAscent());
        setDescent(d.getDescent());
        setLeading(d.getLeading());
        // The bounds are built from (minX, maxY), the top-left corner of the descriptor box, plus
        // its width and height.
        setFontBounds(new PdfBounds(d.getFontBBox().getMinX(), d.getFontBBox().getMaxY(), d.getFontBBox().getWidth(), d.getFontBBox().getHeight()));

        // The holder is created once here and never replaced afterwards, so getFontHolder returns
        // this same instance for the object's lifetime.
        setFontHolder(new FontHolder());
        getFontHolder().setFont(this.font);
    }

    @Override
    protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
        PdfPoint point = PdfPoint.empty();

        // Characters outside the font's range keep an empty advance.
        if (!(c < firstChar || c > lastChar)) {

            // The widths list starts at firstChar, so with firstChar 32 the character 'A' (65)
            // reads index 33; the cast expects each entry to be a Double.
            double width = (Double) font.getWidths().get(c - firstChar);
            point = new PdfPoint(width, 0);
        }
        return transform.transform(point);
    }

    @AtalaInternal
    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    private void setFontHolder(FontHolder value) {
        fontHolder = value;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // Each char is XORed with one of five keys picked by its index modulo 5, so index 7 uses
        // the key from case 2.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
