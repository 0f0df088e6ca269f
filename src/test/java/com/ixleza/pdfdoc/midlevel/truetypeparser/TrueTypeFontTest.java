/*
 * Tests the TrueType reader by comparing its results with FontBox on DejaVu Sans, read from a
 * fixed system path. Every test that needs that file is skipped through assumeTrue when it is
 * missing. The checks cover head fields, character-to-glyph mapping, advance widths scaled to 1000
 * units per em, glyph locations and outlines, and text measuring in PdfTTFontMetrics. Other tests
 * need no font file: data that is not a font is rejected, StreamValueReader stops when the stream
 * ends too soon, a table factory that returns null gives a null table, and the Linux font manager
 * adds its default directories only when asked.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.ixleza.pdfdoc.FontManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.apache.fontbox.ttf.TTFParser;
import org.junit.jupiter.api.Test;

class TrueTypeFontTest {

    /**
     * An absolute system path: tests that use it are skipped, not failed, where the font is not
     * installed.
     */
    private static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");

    @Test
    void metricsMatchFontBox() throws Exception {
        assumeTrue(FONT.isFile());
        org.apache.fontbox.ttf.TrueTypeFont reference = new TTFParser().parse(FONT);
        try (ImageInputStream in = new FileImageInputStream(FONT)) {
            TrueTypeFont font = new TrueTypeFont(in);
            assertEquals(reference.getHeader().getUnitsPerEm(), font.getHead().unitsPerEm);
            assertEquals(reference.getHeader().getYMax(), font.getHead().yMax);
            int glyph = reference.getUnicodeCmapLookup().getGlyphId('A');
            assertEquals(glyph, font.mapToGlyphId('A'));
            assertEquals(reference.getAdvanceWidth(glyph), (int) font.charWidth('A'));
            // PDF glyph space has 1000 units per em, so width is advance × 1000 / unitsPerEm. For
            // example, an advance of 1024 in a 2048-unit em gives 500.
            assertEquals(reference.getAdvanceWidth(glyph) * 1000.0 / reference.getUnitsPerEm(), font.pdfFontSpaceCharWidth('A'), 1e-9);
            assertTrue(font.isTrueType());
            assertEquals("DejaVu Sans", font.getParser().getFontFamily().value);
        }
        reference.close();
    }

    @Test
    void glyphLocationsAndOutline() throws Exception {
        assumeTrue(FONT.isFile());
        try (ImageInputStream in = new FileImageInputStream(FONT)) {
            TrueTypeParser parser = new TrueTypeParser();
            assertTrue(parser.parse(in));
            TrueTypeFont font = new TrueTypeFont(in);
            TTGlyphLocations locations = parser.getGlyphLocations(in);
            // The loca table has one more entry than there are glyphs, because the last entry
            // marks where the last glyph's data ends.
            assertEquals(font.getMaxp().numGlyphs + 1, locations.size());
            ImageInputStream glyph = TTGlyphData.getGlyphDataStream(in, parser.getTableDirectory("glyf"), locations, font.mapToGlyphId('A'));
            assertNotNull(glyph);
            TTGlyphData data = TTGlyphData.fromStream(font.mapToGlyphId('A'), glyph);
            // The outline of 'A' in this font is expected to be a simple glyph, not a composite,
            // with a bounding box of non-zero width and height.
            assertTrue(data instanceof TTGlyphDataSimple);
            assertTrue(data.xMax > data.xMin && data.yMax > data.yMin);
        }
    }

    @Test
    void pdfTTFontMetricsMeasureText() throws Exception {
        assumeTrue(FONT.isFile());
        org.apache.fontbox.ttf.TrueTypeFont reference = new TTFParser().parse(FONT);
        double upem = reference.getUnitsPerEm();
        int glyph = reference.getUnicodeCmapLookup().getGlyphId('A');
        try (ImageInputStream in = new FileImageInputStream(FONT)) {
            com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTTFontMetrics metrics =
                    new com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTTFontMetrics(in);
            // Ascent is taken from head yMax and scaled to 1000 units per em.
            assertEquals(reference.getHeader().getYMax() * 1000.0 / upem, metrics.getAscent(), 1e-9);
            // Width is two advances × size 10 / unitsPerEm. With an advance of 1024 and 2048 units
            // per em, that gives 10.
            assertEquals(2 * reference.getAdvanceWidth(glyph) * 10 / upem, metrics.measureText(10, "AA").getX(), 1e-6);
        }
        reference.close();
    }

    @Test
    void notAFontIsRejected() throws Exception {
        // The tag 'OTTO' marks CFF-based OpenType, and the rest of the header is zero. The parser
        // reports false for it and does not throw.
        ImageInputStream in = new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(new byte[] { 'O', 'T', 'T', 'O', 0, 0, 0, 0, 0, 0, 0, 0 }));
        assertEquals(false, new TrueTypeParser().parse(in));
        // Twelve zero bytes make no valid header, so constructing the font throws.
        assertThrows(RuntimeException.class, () -> new TrueTypeFont(new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(new byte[12]))));
    }

    /**
     * The target object for a read: an array field of two shorts, which needs four bytes.
     */
    public static class TwoShorts {
        public short[] values = new short[2];
    }

    /**
     * A table type whose fromStream always returns null, used to see what getTableDirectoryAs does
     * with that result.
     */
    public static class NoTable {
        public static NoTable fromStream(ImageInputStream in) {
            return null;
        }
    }

    @Test
    void aStreamEndingInAnArrayFieldFailsTheRead() throws Exception {
        ImageInputStream in = new MemoryCacheImageInputStream(new java.io.ByteArrayInputStream(new byte[] { 0, 1 }));
        // Two bytes are enough for only one of the two shorts, so readType returns false.
        assertFalse(StreamValueReader.readType(in, new TwoShorts(), "values"));
    }

    @Test
    void aTableThatCannotBeReadIsNull() throws Exception {
        assumeTrue(FONT.isFile());
        try (ImageInputStream in = new FileImageInputStream(FONT)) {
            TrueTypeParser parser = new TrueTypeParser();
            assertTrue(parser.parse(in));
            // The head table exists in the font, but its factory gives null, so the result is
            // null.
            assertNull(parser.getTableDirectoryAs(in, "head", NoTable.class));
        }
    }

    @Test
    void linuxFontManagerAddsTheDefaultDirectoriesOnlyWhenAsked() {
        List<String> bare = new ArrayList<>(), withDefaults = new ArrayList<>();
        FontManager.getLinuxFontManager(false, "/my/fonts").getDirectories().forEach(bare::add);
        FontManager.getLinuxFontManager(true, "/my/fonts").getDirectories().forEach(withDefaults::add);
        assertEquals(List.of("/my/fonts"), bare);
        // The list is passed as the message, so a failure prints the directories that were found.
        assertTrue(withDefaults.size() > 1 && withDefaults.contains("/my/fonts"), withDefaults.toString());
    }
}
