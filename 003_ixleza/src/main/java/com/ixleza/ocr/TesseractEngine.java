/*
 * Runs Tesseract through tess4j on one page image and turns the results into the page's regions,
 * lines, words and glyphs. recognizePage creates a native handle, loads the English data from the
 * directory findDataPath gives, and hands over the image as 8-bit grey pixels. It sets the
 * resolution when one is known and then recognizes. PageReader walks the result iterator symbol by
 * symbol and builds the tree with the engine's factory. LineAccessor and WordAccessor keep the
 * text and confidence Tesseract gave each line and word, and answer font queries from the glyphs
 * collected beneath them. The native handle and iterator are freed in finally blocks even when a
 * step throws.
 */
package com.ixleza.ocr;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.fonts.Font;
import com.ixleza.ocr.fonts.FontFamily;
import com.ixleza.ocr.fonts.FontStyle;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.sun.jna.Pointer;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.ITessAPI.TessBaseAPI;
import net.sourceforge.tess4j.ITessAPI.TessPageIterator;
import net.sourceforge.tess4j.ITessAPI.TessPageIteratorLevel;
import net.sourceforge.tess4j.ITessAPI.TessResultIterator;
import net.sourceforge.tess4j.TessAPI;

/**
 * An OcrEngine that recognizes English text with Tesseract, through tess4j. Each Tesseract block
 * becomes an OcrTextRegion, each text line an OcrLine, each word an OcrWord and each symbol an
 * OcrGlyph, all in pixel coordinates of the page image. The recognition data is looked up with
 * OcrResourceLoader; when it is not found there, Tesseract's own data path is used.
 * Creating an engine checks the Jolt Tesseract licence.
 */
public class TesseractEngine extends OcrEngine
{
    /**
     * Tesseract language code passed to TessBaseAPIInit3; the data for it must be in the directory
     * that findDataPath finds.
     */
    private static final String language = "eng";

    public TesseractEngine()
    {
        JoltTesseractProduct.checkLicense();
    }

    /**
     * Gets the directory of the recognition data found by OcrResourceLoader.
     *
     * @return the directory, or null when none of the searched paths holds the data
     */
    private static String findDataPath()
    {
        // Takes the first searched path that names an existing file and returns that file's
        // directory, because Init3 wants the folder holding the data, not the file; paths that
        // name directories or missing files are passed over.
        for (String path : new OcrResourceLoader().getPathsSearched())
        {
            File file = new File(path);
            if (file.isFile())
                return file.getAbsoluteFile().getParent();
        }
        return null;
    }

    @Override
    protected void recognizePage(AtalaImage image, OcrPage page)
    {
        TessAPI api = TessAPI.INSTANCE;
        // The handle is native memory; the outer finally ends and deletes it even when loading or
        // recognition throws.
        TessBaseAPI handle = api.TessBaseAPICreate();
        try
        {
            // Init3 returns 0 on success; any other result becomes an OcrException before an image
            // is set.
            if (api.TessBaseAPIInit3(handle, findDataPath(), language) != 0)
                throw new OcrException("Tesseract could not load the '" + language + "' recognition data.");

            int width = image.getWidth();
            int height = image.getHeight();
            // Drawing into a TYPE_BYTE_GRAY image converts any pixel format to one byte a pixel,
            // with each row exactly width bytes long; SetImage is told this layout below (1 byte
            // per pixel, width bytes per line).
            BufferedImage gray = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = gray.createGraphics();
            g.drawImage(image.toBufferedImage(), 0, 0, null);
            g.dispose();
            byte[] pixels = ((DataBufferByte) gray.getRaster().getDataBuffer()).getData();
            // Native code reads the pixels, so they are copied into a direct buffer; flip puts the
            // position back to 0 so the whole array is read from the start.
            ByteBuffer buffer = ByteBuffer.allocateDirect(pixels.length);
            buffer.put(pixels).flip();
            api.TessBaseAPISetImage(handle, buffer, width, height, 1, width);

            // Only a positive resolution is passed on; without one Tesseract keeps its own
            // estimate, and PageReader assumes 96 dpi when it computes font sizes.
            int dpi = toDotsPerInch(image.getResolution());
            if (dpi > 0)
                api.TessBaseAPISetSourceResolution(handle, dpi);

            if (api.TessBaseAPIRecognize(handle, null) != 0)
                throw new OcrException("Tesseract could not recognize the image.");

            TessResultIterator iterator = api.TessBaseAPIGetIterator(handle);
            if (iterator != null)
            {
                try
                {
                    new PageReader(api, iterator, getFactory(), page, dpi > 0 ? dpi : 96).read();
                }
                finally
                {
                    api.TessResultIteratorDelete(iterator);
                }
            }
        }
        finally
        {
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
        }
    }

    /**
     * Converts the vertical resolution to whole dots per inch: 118.11 dots per centimetre × 2.54 =
     * 299.999, which rounds to 300. Other units are used unconverted, and null gives 0, which
     * recognizePage treats as unknown.
     */
    private static int toDotsPerInch(Dpi resolution)
    {
        if (resolution == null)
            return 0;
        double y = resolution.getY();
        if (resolution.getUnits() == ResolutionUnit.DOTS_PER_CENTIMETERS)
            y *= 2.54;
        return (int) Math.round(y);
    }

    /**
     * Walks Tesseract's results symbol by symbol and builds the page: each word, line and region
     * is added to its parent once it is complete, so that the parent's bounds take in all of it.
     */
    private static class PageReader
    {
        private final TessAPI api;
        private final TessResultIterator results;
        /**
         * The page-iterator view of the result iterator: bounds, baselines and the beginning-of
         * checks come from it, while text and confidence come from the result iterator, and both
         * move when the result iterator advances.
         */
        private final TessPageIterator layout;
        private final OcrFactory factory;
        private final OcrPage page;
        private final int dpi;

        /**
         * The region, line and word still being filled; each is null before its first symbol and
         * again after it has been handed to its parent.
         */
        private OcrTextRegion region;
        private OcrLine line;
        private OcrWord word;
        /**
         * Point size given to every glyph of the current line, derived from the line's height.
         */
        private float fontSize;

        PageReader(TessAPI api, TessResultIterator results, OcrFactory factory, OcrPage page, int dpi)
        {
            this.api = api;
            this.results = results;
            this.layout = api.TessResultIteratorGetPageIterator(results);
            this.factory = factory;
            this.page = page;
            this.dpi = dpi;
        }

        void read()
        {
            // Begin moves to the first element, so the do-while reads it before the first Next; a
            // continue still reaches the Next in the loop condition, so empty symbols are skipped
            // without stalling.
            api.TessPageIteratorBegin(layout);
            do
            {
                String symbol = text(TessPageIteratorLevel.RIL_SYMBOL);
                if (symbol == null || symbol.isEmpty())
                    continue;

                // A new block ends the previous region, and through endLine and endWord that also
                // sets line and word to null, so the two checks below then start a fresh line and
                // word; these three checks must stay in this nesting order.
                if (region == null || isAtBeginningOf(TessPageIteratorLevel.RIL_BLOCK))
                {
                    endRegion();
                    region = factory.ocrTextRegion(bounds(TessPageIteratorLevel.RIL_BLOCK));
                }
                if (line == null || isAtBeginningOf(TessPageIteratorLevel.RIL_TEXTLINE))
                {
                    endLine();
                    Rectangle bounds = bounds(TessPageIteratorLevel.RIL_TEXTLINE);
                    // Converts pixel height to points at 72 points an inch: a 40-pixel line at 300
                    // dpi gives 40 × 72 / 300 = 9.6. The minimum of 1 keeps a size usable when the
                    // box is empty.
                    fontSize = Math.max(1, bounds.height * 72f / dpi);
                    line = factory.ocrLine(new LineAccessor(text(TessPageIteratorLevel.RIL_TEXTLINE),
                            confidence(TessPageIteratorLevel.RIL_TEXTLINE)), bounds, baseline(TessPageIteratorLevel.RIL_TEXTLINE));
                }
                if (word == null || isAtBeginningOf(TessPageIteratorLevel.RIL_WORD))
                {
                    endWord();
                    word = factory.ocrWord(new WordAccessor(text(TessPageIteratorLevel.RIL_WORD),
                            confidence(TessPageIteratorLevel.RIL_WORD)), bounds(TessPageIteratorLevel.RIL_WORD), baseline(TessPageIteratorLevel.RIL_WORD));
                }
                // Tesseract supplies no font data here, so every glyph gets the default imprint
                // font name, regular style, the line's size and black.
                BasicOcrGlyphAccessor glyph = new BasicOcrGlyphAccessor(symbol, OcrGlyph.getDefaultImprintFontName(),
                        EnumSet.noneOf(FontStyle.class), fontSize, Color.fromAwtColor(java.awt.Color.BLACK),
                        confidence(TessPageIteratorLevel.RIL_SYMBOL));
                // A glyph takes its word's baseline, not its own; it goes straight into the open
                // word, and that word reaches its line only in endWord.
                word.getGlyphs().add(factory.ocrGlyph(glyph, bounds(TessPageIteratorLevel.RIL_SYMBOL), baseline(TessPageIteratorLevel.RIL_WORD)));
            }
            while (api.TessResultIteratorNext(results, TessPageIteratorLevel.RIL_SYMBOL) == ITessAPI.TRUE);
            // Hands the last open word, line and region to their parents; inside the loop this
            // happens only when a new element begins.
            endRegion();
        }

        /**
         * Each end method first closes whatever is nested in it, so a word is added before its
         * line and a line before its region; line is never null here when word is set, because a
         * word is only opened after a line.
         */
        private void endWord()
        {
            if (word != null)
                line.getWords().add(word);
            word = null;
        }

        private void endLine()
        {
            endWord();
            if (line != null)
                region.getLines().add(line);
            line = null;
        }

        private void endRegion()
        {
            endLine();
            if (region != null)
                page.getRegions().add(region);
            region = null;
        }

        private boolean isAtBeginningOf(int level)
        {
            return api.TessPageIteratorIsAtBeginningOf(layout, level) == ITessAPI.TRUE;
        }

        private String text(int level)
        {
            // Tesseract allocates the UTF-8 string; it is copied into a Java String and trimmed,
            // then released with TessDeleteText. Null means there is no text at that level.
            Pointer pointer = api.TessResultIteratorGetUTF8Text(results, level);
            if (pointer == null)
                return null;
            String text = pointer.getString(0, "UTF-8").trim();
            api.TessDeleteText(pointer);
            return text;
        }

        /** Tesseract's confidence (0 to 100) on the model's scale (0 to 1) */
        private double confidence(int level)
        {
            // For example, 87.5 becomes 0.875.
            return api.TessResultIteratorConfidence(results, level) / 100.0;
        }

        private Rectangle bounds(int level)
        {
            IntBuffer left = IntBuffer.allocate(1);
            IntBuffer top = IntBuffer.allocate(1);
            IntBuffer right = IntBuffer.allocate(1);
            IntBuffer bottom = IntBuffer.allocate(1);
            api.TessPageIteratorBoundingBox(layout, level, left, top, right, bottom);
            // Tesseract reports right and bottom as coordinates, so width and height are
            // differences: left 10 and right 50 give a width of 40.
            return new Rectangle(left.get(0), top.get(0), right.get(0) - left.get(0), bottom.get(0) - top.get(0));
        }

        /** The mean height of the baseline, or the bottom of the bounds when Tesseract has none */
        private int baseline(int level)
        {
            IntBuffer x1 = IntBuffer.allocate(1);
            IntBuffer y1 = IntBuffer.allocate(1);
            IntBuffer x2 = IntBuffer.allocate(1);
            IntBuffer y2 = IntBuffer.allocate(1);
            // A baseline's two end heights are averaged with integer division, so 100 and 105 give
            // 102; without a baseline the bottom edge (y + height) is used.
            if (api.TessPageIteratorBaseline(layout, level, x1, y1, x2, y2) != ITessAPI.TRUE)
                return (int) bounds(level).getMaxY();
            return (y1.get(0) + y2.get(0)) / 2;
        }
    }

    /**
     * The text and confidence Tesseract gave a line or word; the font queries are answered by the
     * glyph at the given position, counting the glyphs of the element in order.
     */
    private abstract static class ElementAccessor
    {
        private final String text;
        private final double confidence;
        private Rectangle bounds;
        private int baseline;

        ElementAccessor(String text, double confidence)
        {
            this.text = text;
            this.confidence = confidence;
        }

        /**
         * Supplies the element's glyphs in reading order; the position argument of each *At method
         * indexes this list.
         */
        abstract List<OcrGlyph> glyphs();

        private OcrGlyph glyphAt(int position)
        {
            // The list is built afresh on each query; a position outside it throws
            // IndexOutOfBoundsException from List.get.
            return glyphs().get(position);
        }

        public String getText()
        {
            return text;
        }

        public double getConfidence()
        {
            return confidence;
        }

        public Rectangle getBounds()
        {
            return bounds;
        }

        public void setBounds(Rectangle value)
        {
            bounds = value;
        }

        public int getBaseline()
        {
            return baseline;
        }

        public void setBaseline(int value)
        {
            baseline = value;
        }

        public boolean styleIsUniform(FontMapper fontMapper, FontBuilder fontBuilder)
        {
            // Compares every glyph with the first on font name, style and size, reading sizes with
            // a null resolution; an element with no glyphs has nothing that differs and counts as
            // uniform.
            List<OcrGlyph> glyphs = glyphs();
            OcrGlyph first = glyphs.isEmpty() ? null : glyphs.get(0);
            for (OcrGlyph glyph : glyphs)
            {
                if (!glyph.getFontName(fontMapper).equals(first.getFontName(fontMapper))
                        || !glyph.getFontStyle(fontMapper).equals(first.getFontStyle(fontMapper))
                        || glyph.getFontSize(null) != first.getFontSize(null))
                    return false;
            }
            return true;
        }

        public double getConfidenceAt(int position)
        {
            return glyphAt(position).getConfidence();
        }

        public Font getFontAt(Dpi dpi, FontMapper fontMapper, FontBuilder fontBuilder, int position)
        {
            return glyphAt(position).getFont(dpi, fontMapper, fontBuilder);
        }

        public String getFontNameAt(FontMapper fontMapper, int position)
        {
            return glyphAt(position).getFontName(fontMapper);
        }

        public FontFamily getFontFamilyAt(FontMapper fontMapper, int position)
        {
            return glyphAt(position).getFontFamily(fontMapper);
        }

        public EnumSet<FontStyle> getFontStyleAt(FontMapper fontMapper, int position)
        {
            return glyphAt(position).getFontStyle(fontMapper);
        }

        public float getFontSizeAt(Dpi dpi, int position)
        {
            return glyphAt(position).getFontSize(dpi);
        }

        public Color getFontColorAt(int position)
        {
            return glyphAt(position).getColor();
        }
    }

    private static class WordAccessor extends ElementAccessor implements OcrWordAccessor
    {
        private OcrWord word;

        WordAccessor(String text, double confidence)
        {
            super(text, confidence);
        }

        public OcrWord getWord()
        {
            return word;
        }

        public void setWord(OcrWord value)
        {
            word = value;
        }

        @Override
        List<OcrGlyph> glyphs()
        {
            // Returns a copy, so iterating it is unaffected by later changes to the word's glyph
            // collection.
            return new ArrayList<OcrGlyph>(word.getGlyphs());
        }
    }

    private static class LineAccessor extends ElementAccessor implements OcrLineAccessor
    {
        private OcrLine line;

        LineAccessor(String text, double confidence)
        {
            super(text, confidence);
        }

        public OcrLine getLine()
        {
            return line;
        }

        public void setLine(OcrLine value)
        {
            line = value;
        }

        @Override
        List<OcrGlyph> glyphs()
        {
            // Concatenates the glyphs of the words in order, so position 0 is the first glyph of
            // the first word and positions run on across word boundaries.
            List<OcrGlyph> glyphs = new ArrayList<OcrGlyph>();
            for (OcrWord word : line.getWords())
                for (OcrGlyph glyph : word.getGlyphs())
                    glyphs.add(glyph);
            return glyphs;
        }
    }
}
