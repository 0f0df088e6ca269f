/*
 * Gives one resource holder local names with prefix "F" for global fonts and records which glyphs
 * each local font uses. A CharBitSet is made each time the base manager creates a local resource,
 * and callers later fetch it by local name. To get the object for a global font it reads that
 * font's metrics and returns the FontHolder of the first known metrics type that fits. A metrics
 * type it does not know raises PdfException.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import static com.ixleza.internals.reflection.ReflectionCaster.as;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfLocalResourceManager;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceHolder;
import com.ixleza.pdfdoc.generating.utilities.CharBitSet;

import java.util.HashMap;

@SuppressWarnings("squid:MaximumInheritanceDepth")
public class PdfLocalFontManager extends PdfLocalResourceManager<FontHolder> {

    private static final String ERROR_PREFIX = decode("", new int[] {2, 100, 72, 53, 26});

    /**
     * Keyed by local name; getGlyphUsage returns null for a name that never went through
     * onLocalResourceMade.
     */
    private HashMap<String, CharBitSet> glyphUsages = new HashMap<String, CharBitSet>();

    // Decodes a string constant stored in XOR-scrambled form.
    private static String decode(final String encoded, final int[] key) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public PdfLocalFontManager(final PdfResourceHolder<FontHolder> resourceHolder) {
        super(resourceHolder);
    }

    @Override
    protected void onLocalResourceMade(final String globalName, final String localName) {
        CharBitSet usage = new CharBitSet();
        // Creating the same local name again replaces its usage set with an empty one.
        glyphUsages.put(localName, usage);
    }

    public CharBitSet getGlyphUsage(final String localName) {
        return glyphUsages.get(localName);
    }

    @Override
    protected FontHolder makeMLPdfObjectForGlobalResource(final String globalName, final GlobalResources globalResources) {
        final PdfFontResource fontResource = globalResources.getFonts().get(globalName);

        // Test each known metrics type for its FontHolder.

        final PdfTTFontMetrics ttFontMetrics = as(fontResource.getMetrics(), PdfTTFontMetrics.class);

        // as gives null when the metrics are not of the requested type, so the checks run in order
        // and the first type that fits supplies the holder.
        if (ttFontMetrics != null) {
            return ttFontMetrics.getFontHolder();
        }

        final PdfTrueTypeFontMetrics ttFontMetrics2 = as(fontResource.getMetrics(), PdfTrueTypeFontMetrics.class);

        if (ttFontMetrics2 != null) {
            return ttFontMetrics2.getFontHolder();
        }

        final PdfNonStreamCIDFontMetrics nonStreamCIDFontMetrics = as(fontResource.getMetrics(), PdfNonStreamCIDFontMetrics.class);

        if (nonStreamCIDFontMetrics != null) {
            return nonStreamCIDFontMetrics.getFontHolder();
        }

        final PdfFontStreamResource.Metrics streamFontMetrics = as(fontResource.getMetrics(), PdfFontStreamResource.Metrics.class);

        if (streamFontMetrics != null) {
            return streamFontMetrics.getFontHolder();
        }

        PdfStandardType1FontMetrics standardType1FontMetricsMetrics = as(fontResource.getMetrics(), PdfStandardType1FontMetrics.class);

        if (standardType1FontMetricsMetrics != null) {
            return standardType1FontMetricsMetrics.getFontHolder();
        }

        // The message ends with the class name of the metrics that fit none of the five types.
        throw new PdfException(ERROR_PREFIX + fontResource.getMetrics().getClass().getName());
    }

    @Override
    protected boolean hasResource(final String resourceName, final GlobalResources globalResources) {
        // Only fonts registered in the global font manager count as available.
        return globalResources.getFonts().contains(resourceName);
    }

    @Override
    protected String getPrefix() {
        return "F";
    }

    @Override
    protected boolean isSkipName(final String name) {
        // A name is also rejected when its "U"-prefixed form is one the base manager would skip.
        return super.isSkipName(name) || super.isSkipName("U" + name) || super.isSkipName("" + name);
    }
}
