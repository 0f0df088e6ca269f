package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.FilterNames;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.PdfDictionary2;
import com.ixleza.pdfdoc.midlevel.PdfName2;
import com.ixleza.pdfdoc.midlevel.PullStage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.apache.fontbox.ttf.CmapLookup;
import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.pdmodel.font.encoding.GlyphList;
import org.apache.pdfbox.pdmodel.font.encoding.WinAnsiEncoding;

/**
 * A TrueType font read from a file or stream (parsed with FontBox), embedded
 * whole as a simple TrueType font with WinAnsiEncoding.
 */
class PdfFontStreamResource extends PdfFontResource {
    PdfFontStreamResource(PdfFontManager resourceManager, ImageInputStream inputStream, boolean ownsImageStream)
            throws IOException {
        try {
            inputStream.seek(0);
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = inputStream.read(buffer); n > 0; n = inputStream.read(buffer))
                data.write(buffer, 0, n);
            load(data.toByteArray());
        } finally {
            if (ownsImageStream)
                inputStream.close();
        }
    }

    PdfFontStreamResource(PdfFontManager resourceManager, MacResourceFork inputStream) {
        try {
            PullStage stage = inputStream.buildDecodableStream();
            stage.begin();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = stage.pull(buffer, 0, buffer.length); n > 0; n = stage.pull(buffer, 0, buffer.length))
                data.write(buffer, 0, n);
            load(data.toByteArray());
        } catch (IOException e) {
            throw new PdfException(e.getMessage(), e);
        }
    }

    private void load(byte[] data) throws IOException {
        TrueTypeFont font = new TTFParser().parse(new ByteArrayInputStream(data));
        try {
            setFontFamily(font.getNaming() != null ? font.getNaming().getFontFamily() : font.getName());
            setFontSubFamily(font.getNaming() != null ? font.getNaming().getFontSubFamily() : "");
            setFontEmbeddingName(font.getName());
            setMetrics(new Metrics(font, data));
        } finally {
            font.close();
        }
    }

    /**
     * The widths of the WinAnsiEncoding codes, and the font dictionary with
     * the font program.
     */
    static class Metrics extends PdfFontMetrics {
        private static final int FIRST_CHAR = 32;

        private final double[] widths = new double[256];
        private final PdfEncodingMapper encodingMapper;
        private final FontHolder fontHolder = new FontHolder();

        Metrics(TrueTypeFont font, byte[] data) throws IOException {
            double scale = 1000.0 / font.getUnitsPerEm();
            CmapLookup cmap = font.getUnicodeCmapLookup(false);
            char[] toUnicode = new char[256 - FIRST_CHAR];
            PdfList widthList = new PdfList();
            for (int code = FIRST_CHAR; code < 256; code++) {
                String glyph = WinAnsiEncoding.INSTANCE.getName(code);
                String unicode = glyph == null ? null : GlyphList.getAdobeGlyphList().toUnicode(glyph);
                if (unicode != null && unicode.length() == 1 && cmap != null) {
                    int gid = cmap.getGlyphId(unicode.charAt(0));
                    if (gid > 0) {
                        toUnicode[code - FIRST_CHAR] = unicode.charAt(0);
                        widths[code] = Math.round(font.getAdvanceWidth(gid) * scale);
                    }
                }
                widthList.add(widths[code]);
            }
            encodingMapper = new PdfEncodingMapper(FIRST_CHAR, toUnicode);
            setAscent(Math.round(font.getHorizontalHeader().getAscender() * scale));
            setDescent(Math.round(font.getHorizontalHeader().getDescender() * scale));
            setLeading(Math.round(font.getHorizontalHeader().getLineGap() * scale));
            double xMin = font.getHeader().getXMin() * scale, yMin = font.getHeader().getYMin() * scale;
            setFontBounds(new PdfBounds(xMin, yMin, font.getHeader().getXMax() * scale - xMin,
                    font.getHeader().getYMax() * scale - yMin));

            MacResourceFork program = new MacResourceFork(new ByteArrayImageInputStream(deflate(data)));
            program.getFilter().add(FilterNames.FLATE_DECODE);
            program.getExtraEntries().put("Length1", data.length);
            PdfDictionary2 descriptor = new PdfDictionary2();
            descriptor.getExtraEntries().put("Type", PdfName2.fromString("FontDescriptor"));
            descriptor.getExtraEntries().put("FontName", PdfName2.fromString(font.getName()));
            descriptor.getExtraEntries().put("Flags", 32);
            PdfBounds box = getFontBounds();
            descriptor.getExtraEntries().put("FontBBox",
                    new double[] { box.getLeft(), box.getBottom(), box.getRight(), box.getTop() });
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
            fontHolder.setFont(dict);
        }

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

        @Override
        protected PdfPoint getCharMetrics(char c, PdfTransform transform) {
            char code = encodingMapper.mapUnicodeToPdfChar(c);
            return transform.transform(new PdfPoint(code == 0 ? 0 : widths[code], 0));
        }
    }
}
