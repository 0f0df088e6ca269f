/*
 * Keeps the document-wide registry of font resources and fills it with the standard Type 1 fonts
 * when it is built. New fonts come from files, full font names or streams through the
 * PdfFontResource factories, and the inherited add registers them and returns a string from the
 * base manager. Name-based lookups use the FontAggregator held here, so it has to be set before
 * fonts are added by name. An embedding policy comes from the special provider when one is set,
 * and from the default one otherwise. Duplicate checks are refined for standard Type 1 fonts,
 * which are compared by family, subfamily, embedding name, metrics and encoding.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static com.ixleza.internals.reflection.ReflectionCaster.as;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.midlevel.MacResourceFork;
import com.ixleza.pdfdoc.midlevel.StandardFontNames;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class PdfFontManager extends PdfResourceManager<PdfFontResource> {
    /**
     * Passed to the base resource manager constructor as its only argument.
     */
    private static final String BASE_ARGUMENT = decode("", new int[] {107, 37, 50, 99, 105});

    /**
     * Optional override; while it is null, getEmbeddingPolicy falls back to the default provider.
     */
    private PdfFontEmbeddingPolicyProvider embeddingPolicyProvider;
    private PdfFontEmbeddingPolicyProvider defaultEmbeddingPolicyProvider;
    /**
     * Used by PdfFontResource.getFontFilename and getFontFilenameFromEmbeddingName to find
     * installed font files.
     */
    private FontAggregator fontAggregator;

    // Decodes a string constant stored in XOR-scrambled form.
    private static String decode(final String encoded, final int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key repeats over the input, so with a five-entry key the sixth char is XORed
            // with key[0] again; intern lets equal results share one instance.
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public PdfFontManager() {
        super(BASE_ARGUMENT);
        // The default provider is set before the standard fonts are loaded, and it gets a
        // reference to this manager.
        this.setDefaultEmbeddingPolicyProvider(new DefaultEmbeddingPolicyProvider(this));
        loadStandardFonts();
    }

    public PdfFontEmbeddingPolicy getEmbeddingPolicy(final PdfFontResource fontResource, final PdfFontEmbeddingPermission fontEncodingInfo) {
        // Setting the special provider back to null restores the default behaviour without any
        // other change.
        final PdfFontEmbeddingPolicyProvider provider = getEmbeddingPolicyProvider() != null
                ? getEmbeddingPolicyProvider()
                : getDefaultEmbeddingPolicyProvider();

        return provider.providePolicy(fontResource, fontEncodingInfo);
    }

    public final PdfFontEmbeddingPolicyProvider getEmbeddingPolicyProvider() {
        return embeddingPolicyProvider;
    }

    public final void setEmbeddingPolicyProvider(final PdfFontEmbeddingPolicyProvider special) {
        this.embeddingPolicyProvider = special;
    }

    public final PdfFontEmbeddingPolicyProvider getDefaultEmbeddingPolicyProvider() {
        return defaultEmbeddingPolicyProvider;
    }

    public final void setDefaultEmbeddingPolicyProvider(final PdfFontEmbeddingPolicyProvider defaultFontEmbeddingPolicyProvider) {
        this.defaultEmbeddingPolicyProvider = defaultFontEmbeddingPolicyProvider;
    }

    public static String[] getStandardType1Fonts() {
        return StandardFontNames.standardNames;
    }

    private void loadStandardFonts() {
        for (final String fontName : getStandardType1Fonts()) {
            PdfFontResource newFont = null;
            // fromStandardType1Name can return null, and those names are skipped rather than
            // registered.
            newFont = PdfStandardType1FontResource.fromStandardType1Name(fontName);

            if (newFont != null) {
                // Standard fonts are registered under their own standard name, unlike the
                // add(resource) calls below.
                add(fontName, newFont);
            }
        }
    }

    public final String addFromFile(final String fileName) throws IOException {
        return add(fromFile(fileName));
    }

    public final String addFromFontName(final String fontName) throws IOException {
        // fromFontName returns null when the aggregator finds no font whose full name matches.
        return add(fromFontName(fontName));
    }

    /**
     * The flag is passed through unchanged and tells the resource whether it takes ownership of
     * the stream.
     */
    public final String addStream(final ImageInputStream inputStream, final boolean onwsImageStream) throws IOException {
        return add(fromStream(inputStream, onwsImageStream));
    }

    public final PdfFontResource fromFile(final String fileName) throws IOException {
        return PdfFontResource.fromFile(this, fileName);
    }

    public PdfFontResource fromFontName(final String fontName) throws IOException {
        return PdfFontResource.fromFontName(this, fontName);
    }

    public PdfFontResource fromStream(final ImageInputStream inputStream, final boolean ownsImageStream) throws IOException {
        return PdfFontResource.fromImageStream(this, inputStream, ownsImageStream);
    }

    @AtalaInternal
    public PdfFontResource fromStream(final MacResourceFork inputStream) {
        return PdfFontResource.fromStreamHolder(this, inputStream);
    }

    @Override
    protected PdfResourceClass getResourceClass() {
        return PdfResourceClass.FONTS;
    }

    @Override
    protected boolean resourcesMatch(final PdfFontResource resource1, final PdfFontResource resource2) {
        final Class<?> class1 = resource1.getClass();
        final Class<?> class2 = resource2.getClass();

        // Only two resources whose runtime class is exactly PdfStandardType1FontResource get the
        // detailed comparison; subclasses and mixed pairs use the base rule.
        if (class1 == class2 && class1 == PdfStandardType1FontResource.class) {
            return standardFontsMatch(as(resource1, PdfStandardType1FontResource.class),
                    as(resource2, PdfStandardType1FontResource.class));
        } else {
            return super.resourcesMatch(resource1, resource2);
        }
    }

    private static boolean standardFontsMatch(final PdfStandardType1FontResource standardType1FontResource1, final PdfStandardType1FontResource standardType1FontResource2) {
        // All three name checks must pass before the metrics are compared, so a family mismatch
        // skips the encoding loop.
        return standardType1FontResource1.getFontFamily().equals(standardType1FontResource2.getFontFamily()) &&
                standardType1FontResource1.getFontSubFamily().equals(standardType1FontResource2.getFontSubFamily()) &&
                standardType1FontResource1.getFontEmbeddingName().equals(standardType1FontResource2.getFontEmbeddingName()) &&
                metricsMatch(as(standardType1FontResource1.getMetrics(), PdfStandardType1FontMetrics.class),
                        as(standardType1FontResource2.getMetrics(), PdfStandardType1FontMetrics.class));
    }

    private static boolean metricsMatch(final PdfStandardType1FontMetrics metrics1, final PdfStandardType1FontMetrics metrics2) {
        // A standard font without standard Type 1 metrics never matches, not even another one
        // without metrics.
        if (metrics1 == null || metrics2 == null) {
            return false;
        }

        return metrics1.getAscent() == metrics2.getAscent() &&
                metrics1.getDescent() == metrics2.getDescent() &&
                metrics1.getLeading() == metrics2.getLeading() &&
                encodingMatch(metrics1.getEncodingMapper(), metrics2.getEncodingMapper());
    }

    private static boolean encodingMatch(final PdfEncodingMapper encodingMapper1, final PdfEncodingMapper encodingMapper2) {
        // Both mappers must cover the same code range, for example 32 to 255 in each, before any
        // code is compared.
        if (encodingMapper1.getFirstChar() != encodingMapper2.getFirstChar() ||
                encodingMapper1.getLastChar() != encodingMapper2.getLastChar()) {
            return false;
        }

        // The bound is inclusive, so a range from 32 to 126 compares 95 codes, and the first code
        // that maps differently ends the match.
        for (int i = encodingMapper1.getFirstChar(); i <= encodingMapper1.getLastChar(); i++) {
            if (encodingMapper1.mapPdfCharToUnicode((char) i)
                    != encodingMapper2.mapPdfCharToUnicode((char) i)) {
                return false;
            }
        }

        return true;
    }

    public final FontAggregator getFontAggregator() {
        return fontAggregator;
    }

    public final void setFontAggregator(final FontAggregator fontAggregator) {
        this.fontAggregator = fontAggregator;
    }
}
