/*
 * Checks font metrics built from font dictionaries. A TrueType font measures text from its
 * FirstChar, LastChar and Widths; a Type 0 font measures it from its descendant CID font's W array
 * and its default width DW; and either one without a font descriptor is refused at construction.
 * Text width is the sum of the glyph widths times the size divided by 1000.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.CIDFont;
import com.ixleza.pdfdoc.midlevel.FontDescriptor;
import com.ixleza.pdfdoc.midlevel.PdfTrueTypeFont;
import com.ixleza.pdfdoc.midlevel.Type0Font;

import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class PdfFontDictionaryMetricsTest {

    /**
     * The ascent of 800 set here is what getAscent must return.
     */
    private static FontDescriptor descriptor() {
        FontDescriptor d = new FontDescriptor("Test");
        d.setAscent(800);
        d.setDescent(-200);
        d.setFontBBox(new Rectangle2D.Float(0, -200, 1000, 1000));
        return d;
    }

    @Test
    void trueTypeFontWidthsMeasureText() {
        PdfTrueTypeFont font = new PdfTrueTypeFont();
        font.setFirstChar('A');
        font.setLastChar('B');
        font.setWidths(new PdfList(new Object[] { 600.0, 700.0 }));
        font.setFontDescriptor(descriptor());
        PdfTrueTypeFontMetrics metrics = new PdfTrueTypeFontMetrics(font);
        assertEquals(800, metrics.getAscent(), 1e-9);
        // A takes the first width and B the second: (600 + 700) * 10 / 1000 = 13.
        assertEquals((600 + 700) * 10 / 1000.0, metrics.measureText(10, "AB").getX(), 1e-9);
    }

    @Test
    void cidFontWidthArrayAndDefaultWidth() {
        CIDFont cid = new CIDFont();
        cid.setFontDescriptor(descriptor());
        cid.setDW(500);
        // 65 [300 400] 70 80 900
        cid.setW(new PdfList(new Object[] { 65, new PdfList(new Object[] { 300, 400 }), 70, 80, 900 }));
        Type0Font type0 = new Type0Font();
        type0.getDescendantFonts().add(cid);
        PdfNonStreamCIDFontMetrics metrics = new PdfNonStreamCIDFontMetrics(type0);
        // B is code 66, width 400; H is 72, inside 70 to 80, width 900; Z is 90, in no range, so
        // it takes DW 500. At size 1 each width is divided by 1000.
        assertEquals(400 / 1000.0, metrics.measureText(1, "B").getX(), 1e-9);
        assertEquals(900 / 1000.0, metrics.measureText(1, "H").getX(), 1e-9);
        assertEquals(500 / 1000.0, metrics.measureText(1, "Z").getX(), 1e-9);

        // widths may be real numbers
        cid.setW(new PdfList(new Object[] { 65, new PdfList(new Object[] { 300, 400.5 }), 70, 80, 900.5 }));
        // New metrics are built over the changed W array.
        metrics = new PdfNonStreamCIDFontMetrics(type0);
        assertEquals(400.5 / 1000.0, metrics.measureText(1, "B").getX(), 1e-9);
        assertEquals(900.5 / 1000.0, metrics.measureText(1, "H").getX(), 1e-9);
    }

    @Test
    void missingDescriptorIsRejected() {
        assertThrows(PdfException.class, () -> new PdfTrueTypeFontMetrics(new PdfTrueTypeFont()));
        assertThrows(PdfException.class, () -> new PdfNonStreamCIDFontMetrics(new Type0Font()));
    }
}
