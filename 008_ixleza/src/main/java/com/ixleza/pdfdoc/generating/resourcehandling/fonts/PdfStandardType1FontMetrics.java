/*
 * Loads a standard font's AFM file from the PDFBox classpath, fills a 256-entry width table and a
 * Unicode-to-code mapper from it, and builds the unembedded Type 1 font dictionary. Text fonts
 * look up glyph names through WinAnsiEncoding, while Symbol and ZapfDingbats take them from the
 * codes in their AFM. Measuring maps each character to its code and adds up those widths.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfName2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.fontbox.afm.AFMParser;
import org.apache.fontbox.afm.CharMetric;
import org.apache.fontbox.afm.FontMetrics;
import org.apache.fontbox.util.BoundingBox;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * The metrics of a standard Type 1 font, read from its Adobe font metrics
 * (the AFM files that PDFBox ships). Text fonts use WinAnsiEncoding, Symbol
 * and ZapfDingbats their built-in encodings.
 */
public class PdfStandardType1FontMetrics extends PdfFontMetrics {
    private static final String AFM_FOLDER = "/org/apache/pdfbox/resources/afm/";

    private final double[] widths = new double[256];
    private final PdfEncodingMapper encodingMapper;
    private final FontHolder fontHolder = new FontHolder();
    private final FontMetrics afm;

    public PdfStandardType1FontMetrics(String standardFontName) {
        // The absolute path is resolved through PDFBox's class loader; a name with no AFM file
        // there gives null, and so a PdfException carrying the name.
        try (InputStream in = WinAnsiEncoding.class.getResourceAsStream(AFM_FOLDER + standardFontName + ".afm")) {
            if (in == null)
                throw new PdfException(standardFontName);
            afm = new AFMParser(in).parse();
        } catch (IOException e) {
            throw new PdfException(standardFontName, e);
        }
        boolean builtIn = standardFontName.equals("Symbol") || standardFontName.equals("ZapfDingbats");
        GlyphList glyphs = standardFontName.equals("ZapfDingbats") ? GlyphList.getZapfDingbats()
                : GlyphList.getAdobeGlyphList();
        char[] toUnicode = new char[256];
        for (int code = 0; code < 256; code++) {
            // For a built-in encoding, the glyph at a code is the AFM entry with that character
            // code.
            String glyph = builtIn ? builtInGlyph(code) : WinAnsiEncoding.INSTANCE.getName(code);
            if (glyph == null || glyph.equals(".notdef"))
                continue;
            String unicode = glyphs.toUnicode(glyph);
            // A glyph whose Unicode value is longer than one char still gets its width but cannot
            // be reached through the mapper.
            if (unicode != null && unicode.length() == 1)
                toUnicode[code] = unicode.charAt(0);
            widths[code] = afm.getCharacterWidth(glyph);
        }
        encodingMapper = new PdfEncodingMapper(0, toUnicode);
        setAscent(afm.getAscender());
        setDescent(afm.getDescender());
        // With leading 0, getLineSpacing is ascent minus descent.
        setLeading(0);
        BoundingBox box = afm.getFontBBox();
        setFontBounds(new PdfBounds(box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight()));

        PdfDictionary2 font = new PdfDictionary2();
        font.getExtraEntries().put("Type", PdfName2.fromString("Font"));
        font.getExtraEntries().put("Subtype", PdfName2.fromString("Type1"));
        font.getExtraEntries().put("BaseFont", PdfName2.fromString(standardFontName));
        // Symbol and ZapfDingbats get no Encoding entry, so their built-in encoding applies.
        if (!builtIn)
            font.getExtraEntries().put("Encoding", PdfName2.fromString("WinAnsiEncoding"));
        fontHolder.setFont(font);
    }

    /**
     * Scans all AFM entries on every call and returns the first with the code, or null when none
     * has it.
     */
    private String builtInGlyph(int code) {
        for (CharMetric metric : afm.getCharMetrics())
            if (metric.getCharacterCode() == code)
                return metric.getName();
        return null;
    }

    public final String getFamilyName() {
        return afm.getFamilyName();
    }

    public final String getWeight() {
        return afm.getWeight();
    }

    public final PdfEncodingMapper getEncodingMapper() {
        return encodingMapper;
    }

    public final FontHolder getFontHolder() {
        return fontHolder;
    }

    @Override
    protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
        char code = encodingMapper.mapUnicodeToPdfChar(c);
        // A character that the mapper gives code 0 measures 0 wide.
        return transform.transform(new PdfPoint(code == 0 ? 0 : widths[code], 0));
    }
}
