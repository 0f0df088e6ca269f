/*
 * Base type for a font resource, holding a family, a subfamily, an embedding name and metrics that
 * subclasses set. Its static factories build PdfFontStreamResource objects from a file, an image
 * stream or a MacResourceFork. The lookups by full name and by embedding name first resolve a file
 * path through the manager's FontAggregator and FontMatcher, then open that file. A null argument
 * raises IllegalArgumentException, while a name that matches no installed font gives null.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontInfo;
import com.ixleza.fonts.FontMatcher;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.products.AtalaInternal;
import com.ixleza.shared.IterableHelper;

import java.io.File;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class PdfFontResource extends PdfResource {
    /**
     * A single key is shared by all three messages.
     */
    private static final int[] MESSAGE_KEY = {3, 29, 31, 90, 60};
    /**
     * Indexes by use: 0 for a null embedding name, 1 for a null font name, 2 for a null file name.
     */
    private static final String[] MESSAGES = {
            decode("", MESSAGE_KEY),
            decode("", MESSAGE_KEY),
            decode("", MESSAGE_KEY)
    };

    private String fontFamily;
    private String fontSubFamily;
    private String fontEmbeddingName;
    /**
     * For standard fonts, PdfFontManager compares these metrics when deciding whether two
     * resources are the same.
     */
    private PdfFontMetrics metrics;

    // Decodes a string constant stored in XOR-scrambled form.
    private static String decode(final String encoded, final int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    protected PdfFontResource() {
    }

    public final String getFontFamily() {
        return fontFamily;
    }

    protected final void setFontFamily(final String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public final String getFontSubFamily() {
        return fontSubFamily;
    }

    protected final void setFontSubFamily(final String fontSubFamily) {
        this.fontSubFamily = fontSubFamily;
    }

    @AtalaInternal
    public final String getFontEmbeddingName() {
        return fontEmbeddingName;
    }

    @AtalaInternal
    public final void setFontEmbeddingName(final String fontEmbeddingName) {
        this.fontEmbeddingName = fontEmbeddingName;
    }

    public final PdfFontMetrics getMetrics() {
        return metrics;
    }

    protected final void setMetrics(final PdfFontMetrics metrics) {
        this.metrics = metrics;
    }

    @AtalaInternal
    public static PdfFontResource fromFile(final PdfFontManager resourceManager, final String filename) throws IOException {
        if (filename == null) {
            throw new IllegalArgumentException(MESSAGES[2]);
        }

        File f = new File(filename);
        // Opening a file that is missing or unreadable throws here, before any resource exists;
        // passing true hands the new stream to the resource.
        FileImageInputStream fileStream = new FileImageInputStream(f);
        return fromImageStream(resourceManager, fileStream, true);
    }

    @AtalaInternal
    @SuppressWarnings("squid:S2095")
    static PdfFontResource fromImageStream(final PdfFontManager resourceManager, final ImageInputStream inputStream, final boolean ownsImageStream) throws IOException {
        // Every stream-based factory produces the same concrete type, whatever the source.
        return new PdfFontStreamResource(resourceManager, inputStream, ownsImageStream);
    }

    @AtalaInternal
    static PdfFontResource fromStreamHolder(final PdfFontManager resourceManager, final MacResourceFork inputStream) {
        return new PdfFontStreamResource(resourceManager, inputStream);
    }

    @AtalaInternal
    public static PdfFontResource fromFontName(final PdfFontManager resourceManager, final String fontName) throws IOException {
        if (fontName == null) {
            throw new IllegalArgumentException(MESSAGES[1]);
        }

        final String fileName = getFontFilename(resourceManager, fontName);

        // A name with no matching installed font yields null instead of an exception, so callers
        // must handle null.
        if (fileName == null) {
            return null;
        }

        return fromFile(resourceManager, fileName);
    }

    @AtalaInternal
    public static PdfFontResource fromEmbeddingName(final PdfFontManager resourceManager, final String embeddingName)
            throws IOException {
        if (embeddingName == null) {
            throw new IllegalArgumentException(MESSAGES[0]);
        }

        String fileName = getFontFilenameFromEmbeddingName(resourceManager, embeddingName);

        if (fileName == null) {
            return null;
        }

        return fromFile(resourceManager, fileName);
    }

    @AtalaInternal
    public static String getFontFilename(final PdfFontManager resourceManager, final String fontName) {
        // Only the first match is used, so if several installed fonts share the full name, the
        // aggregator's order decides which file is opened.
        FontInfo f = IterableHelper.firstOrNull(FontMatcher.match(resourceManager.getFontAggregator(),
                FontMatcher.matchFullNamePredicate(fontName)));

        // Only the path of the match is kept; the file is opened afterwards by fromFile.
        return f != null ? f.getPath() : null;
    }

    @AtalaInternal
    public static String getFontFilenameFromEmbeddingName(final PdfFontManager resourceManager, final String embeddingName) {
        FontInfo f = IterableHelper.firstOrNull(FontMatcher.match(resourceManager.getFontAggregator(),
                FontMatcher.matchEmbeddingNamePredicate(embeddingName)));

        return f != null ? f.getPath() : null;
    }
}
