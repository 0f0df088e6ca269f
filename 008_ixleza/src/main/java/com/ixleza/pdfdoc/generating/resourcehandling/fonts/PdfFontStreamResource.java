/*
 * Reads a TrueType font's bytes from an image input stream or a Mac resource fork stream, parses
 * them with FontBox, and keeps the font's names and a Metrics object built from them. Metrics
 * scales the font's units to 1000 per em. It builds the simple TrueType font dictionary, with the
 * deflated font program, at once, and builds the Type 0 form only when getUnicodeFontHolder is
 * first called. Measuring uses the WinAnsi widths for characters that the encoding covers and
 * glyph widths for other characters above 0xFF. toGlyphCodes gives the codes for text shown with
 * the Type 0 form.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.CIDFont;
import com.ixleza.pdfdoc.midlevel.EncodingName;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PullStage;
import com.ixleza.pdfdoc.midlevel.Type0Font;
import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * A TrueType font read from a file or stream (parsed with FontBox), embedded
 * whole as a simple TrueType font with WinAnsiEncoding and, for text beyond
 * it, as a Type 0 font that shows glyph ids.
 */
@AtalaInternal
public class PdfFontStreamResource extends PdfFontResource {
    PdfFontStreamResource(PdfFontManager resourceManager, ImageInputStream inputStream, boolean ownsImageStream)
            throws IOException {
        try {
            // Rewinds first, so the whole font is read however far the stream had already been
            // read; the loop stops when read returns 0 or -1.
            inputStream.seek(0);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = inputStream.read(buffer); n > 0; n = inputStream.read(buffer))
                data.write(buffer, 0, n);
            load(data.toByteArray());
        } finally {
            // The stream is closed only when this resource owns it, and then even when reading or
            // parsing fails.
            if (ownsImageStream)
                inputStream.close();
        }
    }

    PdfFontStreamResource(PdfFontManager resourceManager, MacResourceFork inputStream) {
        try {
            // The decodable stream gives the fork's data after its filters; begin must come before
            // the first pull.
            PullStage stage = inputStream.buildDecodableStream();
            stage.begin();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = stage.pull(buffer, 0, buffer.length); n > 0; n = stage.pull(buffer, 0, buffer.length))
                data.write(buffer, 0, n);
            load(data.toByteArray());
        } catch (IOException e) {
            // This constructor declares no checked exception, so read errors come out wrapped in
            // the unchecked PdfException with the same message.
            throw new PdfException(e.getMessage(), e);
        }
    }

    private void load(byte[] data) throws IOException {
        TrueTypeFont font = new TTFParser().parse(new ByteArrayInputStream(data));
        try {
            // The naming table is optional; without it the family falls back to the font's name
            // and the subfamily to an empty string.
            setFontFamily(font.getNaming() != null ? font.getNaming().getFontFamily() : font.getName());
            setFontSubFamily(font.getNaming() != null ? font.getNaming().getFontSubFamily() : "");
            setFontEmbeddingName(font.getName());
            // Metrics is built before close because it copies all it needs from the parsed font;
            // the raw bytes go along whole as the font program.
            setMetrics(new Metrics(font, data));
        } finally {
            font.close();
        }
    }

    /**
     * The widths of the WinAnsiEncoding codes, and the font dictionary with
     * the font program; the glyph of each character and the width of each
     * glyph, for the Type 0 form.
     */
    @AtalaInternal
    public static class Metrics extends PdfFontMetrics {
        /**
         * Codes below 32 get no width entry; the dictionary's FirstChar is this value.
         */
        private static final int FIRST_CHAR = 32;

        /**
         * The glyph-space width of each WinAnsi code, 0 where the font has no glyph for the code's
         * character.
         */
        private final double[] widths = new double[256];
        private final PdfEncodingMapper encodingMapper;
        private final FontHolder fontHolder = new FontHolder();
        /**
         * The glyph id for each UTF-16 unit, 0 where the cmap has none or gives an id past the
         * glyph count.
         */
        private final char[] glyphIds = new char[0x10000];
        private final int[] glyphWidths;
        /**
         * Built by getUnicodeFontHolder on its first call and kept for later calls.
         */
        private FontHolder unicodeFontHolder;

        Metrics(TrueTypeFont font, byte[] data) throws IOException {
            // Converts font units to glyph space: with 2048 units per em, an advance of 1229
            // becomes 1229 * 1000 / 2048 = 600.09, which rounds to 600.
            double scale = 1000.0 / font.getUnitsPerEm();
            CmapLookup cmap = font.getUnicodeCmapLookup(false);
            char[] toUnicode = new char[256 - FIRST_CHAR];
            PdfList widthList = new PdfList();
            for (int code = FIRST_CHAR; code < 256; code++) {
                String glyph = WinAnsiEncoding.INSTANCE.getName(code);
                String unicode = glyph == null ? null : GlyphList.getAdobeGlyphList().toUnicode(glyph);
                // Only glyph names that map to a single Unicode character are used, and only when
                // the font has a Unicode cmap.
                if (unicode != null && unicode.length() == 1 && cmap != null) {
                    int gid = cmap.getGlyphId(unicode.charAt(0));
                    // Glyph 0 is the missing glyph, so such codes keep width 0 and no Unicode
                    // value.
                    if (gid > 0) {
                        toUnicode[code - FIRST_CHAR] = unicode.charAt(0);
                        widths[code] = Math.round(font.getAdvanceWidth(gid) * scale);
                    }
                }
                // Each code from 32 to 255 adds one width, 224 in all, so the list lines up with
                // FirstChar and LastChar.
                widthList.add(widths[code]);
            }
            encodingMapper = new PdfEncodingMapper(FIRST_CHAR, toUnicode);
            // Each glyph's advance is kept by glyph id, for the W array and for characters outside
            // WinAnsi.
            glyphWidths = new int[font.getNumberOfGlyphs()];
            for (int gid = 0; gid < glyphWidths.length; gid++)
                glyphWidths[gid] = (int) Math.round(font.getAdvanceWidth(gid) * scale);
            // The cmap != null test ends the loop at once when there is no cmap, which leaves
            // every entry 0; ids beyond the glyph count also become 0.
            for (int c = 0, gid; cmap != null && c < glyphIds.length; c++)
                glyphIds[c] = (char) ((gid = cmap.getGlyphId(c)) < glyphWidths.length ? gid : 0);
            setAscent(Math.round(font.getHorizontalHeader().getAscender() * scale));
            setDescent(Math.round(font.getHorizontalHeader().getDescender() * scale));
            setLeading(Math.round(font.getHorizontalHeader().getLineGap() * scale));
            // The head table's box, scaled; PdfBounds takes the lower-left corner, then the width
            // and height.
            double xMin = font.getHeader().getXMin() * scale, yMin = font.getHeader().getYMin() * scale;
            setFontBounds(new PdfBounds(xMin, yMin, font.getHeader().getXMax() * scale - xMin,
                    font.getHeader().getYMax() * scale - yMin));

            // The whole font program is stored deflated under FlateDecode, and Length1 records its
            // length before compression.
            MacResourceFork program = new MacResourceFork(new ByteArrayImageInputStream(deflate(data)));
            program.getFilter().add(FilterNames.FLATE_DECODE);
            program.getExtraEntries().put("Length1", data.length);
            PdfDictionary2 descriptor = new PdfDictionary2();
            descriptor.getExtraEntries().put("Type", PdfName2.fromString("FontDescriptor"));
            descriptor.getExtraEntries().put("FontName", PdfName2.fromString(font.getName()));
            // 32 sets the nonsymbolic flag of a font descriptor, which matches the WinAnsiEncoding
            // used below.
            descriptor.getExtraEntries().put("Flags", 32);
            PdfBounds box = getFontBounds();
            // FontBBox is written as left, bottom, right, top.
            descriptor.getExtraEntries().put("FontBBox",
                    new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() });
            // A font without a post table gets an italic angle of 0.
            descriptor.getExtraEntries().put("ItalicAngle",
                    font.getPostScript() != null ? (double) font.getPostScript().getItalicAngle() : 0.0);
            descriptor.getExtraEntries().put("Ascent", getAscent());
            descriptor.getExtraEntries().put("Descent", getDescent());
            descriptor.getExtraEntries().put("CapHeight", getAscent());
            descriptor.getExtraEntries().put("StemV", 80);
            descriptor.getExtraEntries().put("FontFile2", program);
            PdfDictionary2 dict = new PdfDictionary2();
            dict.getExtraEntries().put("Type", PdfName2.fromString("Font"));
            dict.getExtraEntries().put("Subtype", PdfName2.fromString("TrueType"));
            dict.getExtraEntries().put("BaseFont", PdfName2.fromString(font.getName()));
            dict.getExtraEntries().put("FirstChar", FIRST_CHAR);
            dict.getExtraEntries().put("LastChar", 255);
            dict.getExtraEntries().put("Widths", widthList);
            dict.getExtraEntries().put("Encoding", PdfName2.fromString("WinAnsiEncoding"));
            dict.getExtraEntries().put("FontDescriptor", descriptor);
            // getFontHolder returns this simple font; getUnicodeFontHolder reads its BaseFont and
            // FontDescriptor back from it.
            fontHolder.setFont(dict);
        }

        /**
         * Compresses in one pass with default settings; end frees the deflater's native memory
         * once all output is taken.
         */
        private static byte[] deflate(byte[] data) {
            java.util.zip.Deflater deflater = new java.util.zip.Deflater();
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished())
                out.write(buffer, 0, deflater.deflate(buffer));
            deflater.end();
            return out.toByteArray();
        }

        final PdfEncodingMapper getEncodingMapper() {
            return encodingMapper;
        }

        final FontHolder getFontHolder() {
            return fontHolder;
        }

        /**
         * @return the text in the codes of the Type 0 form: the glyph id of
         *         each character, two bytes big-endian
         */
        public final String toGlyphCodes(String text) {
            // Each character becomes two chars, the high byte and then the low byte of its glyph
            // id: glyph 0x0123 gives 0x01 and 0x23, and a character with no glyph gives two zeros.
            StringBuilder codes = new StringBuilder(text.length() * 2);
            for (int i = 0; i < text.length(); i++)
                codes.append((char) (glyphIds[text.charAt(i)] >> 8)).append((char) (glyphIds[text.charAt(i)] & 0xFF));
            return codes.toString();
        }

        /**
         * @return the Type 0 form of the font (Identity-H, the glyph ids as
         *         codes), with the widths and the Unicode values of all its
         *         glyphs; made the first time, sharing the font program
         */
        public final FontHolder getUnicodeFontHolder() {
            if (unicodeFontHolder != null)
                return unicodeFontHolder;
            PdfDictionary2 simple = (PdfDictionary2) fontHolder.getFont();
            char[] unicodes = new char[glyphWidths.length];
            // Runs from the highest code down to 1, so when several characters share a glyph the
            // lowest one stays; entry 0 is written but skipped below.
            for (int c = glyphIds.length - 1; c > 0; c--)
                unicodes[glyphIds[c]] = (char) c;
            PdfList widthList = new PdfList();
            List<String> pairs = new ArrayList<String>();
            for (int gid = 0; gid < glyphWidths.length; gid++) {
                // W gets a width for every glyph from 0, and ToUnicode gets a pair for each glyph
                // after 0 that some character reaches.
                widthList.add(glyphWidths[gid]);
                if (gid > 0 && unicodes[gid] != 0)
                    pairs.add(String.format("<%04X> <%04X>\n", gid, (int) unicodes[gid]));
            }
            StringBuilder cmap = new StringBuilder("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n"
                    + "/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n"
                    + "/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n"
                    + "1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
            // Each beginbfchar block holds at most 100 pairs: 250 pairs give blocks of 100, 100
            // and 50.
            for (int i = 0; i < pairs.size(); i += 100) {
                List<String> block = pairs.subList(i, Math.min(i + 100, pairs.size()));
                cmap.append(block.size()).append(" beginbfchar\n").append(String.join("", block)).append("endbfchar\n");
            }
            cmap.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
            MacResourceFork toUnicode = new MacResourceFork(new ByteArrayImageInputStream(
                    deflate(cmap.toString().getBytes(StandardCharsets.US_ASCII))));
            toUnicode.getFilter().add(FilterNames.FLATE_DECODE);
            PdfDictionary2 systemInfo = new PdfDictionary2();
            systemInfo.getExtraEntries().put("Registry", "Adobe");
            systemInfo.getExtraEntries().put("Ordering", "Identity");
            systemInfo.getExtraEntries().put("Supplement", 0);
            CIDFont cidFont = new CIDFont();
            // The CID font reuses the simple font's name and descriptor, so both forms point at
            // one FontFile2 program.
            cidFont.setBaseFont(((PdfName2) simple.getExtraEntries().get("BaseFont")).getName());
            cidFont.getExtraEntries().put("CIDSystemInfo", systemInfo);
            cidFont.getExtraEntries().put("FontDescriptor", simple.getExtraEntries().get("FontDescriptor"));
            // With an Identity CIDToGIDMap each CID is a glyph id, which is what toGlyphCodes
            // writes.
            cidFont.getExtraEntries().put("CIDToGIDMap", PdfName2.fromString("Identity"));
            // The W array [0 [w0 w1 ...]] gives consecutive widths starting at CID 0.
            cidFont.setW(new PdfList(new Object[] { 0, widthList }));
            Type0Font type0Font = new Type0Font();
            type0Font.setBaseFont(cidFont.getBaseFont() + "-Identity-H");
            // Identity-H reads each two-byte code as the CID itself.
            type0Font.setEncoding(EncodingName.IDENTITY_H);
            type0Font.getDescendantFonts().add(cidFont);
            type0Font.getExtraEntries().put("ToUnicode", toUnicode);
            unicodeFontHolder = new FontHolder();
            unicodeFontHolder.setFont(type0Font);
            return unicodeFontHolder;
        }

        @Override
        protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
            // A code of 0 is taken as no WinAnsi code; then characters above 0xFF use their
            // glyph's width, and other characters measure 0.
            char code = encodingMapper.mapUnicodeToPdfChar(c);
            return transform.transform(new PdfPoint(code == 0 ? (c > 0xFF ? glyphWidths[glyphIds[c]] : 0) : widths[code], 0));
        }
    }
}
