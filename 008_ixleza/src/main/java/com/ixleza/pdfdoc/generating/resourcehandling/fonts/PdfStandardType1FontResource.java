package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.StandardFontNames;

import java.util.Arrays;

/**
 * One of the 14 standard Type 1 fonts, which are not embedded.
 */
public class PdfStandardType1FontResource extends PdfFontResource {
    private PdfStandardType1FontResource(String name) {
        PdfStandardType1FontMetrics metrics = new PdfStandardType1FontMetrics(name);
        setMetrics(metrics);
        setFontFamily(metrics.getFamilyName());
        int dash = name.indexOf('-');
        setFontSubFamily(dash < 0 ? metrics.getWeight() : name.substring(dash + 1));
        setFontEmbeddingName(name);
    }

    /**
     * @return the font, or null when the name is not a standard font's
     */
    public static PdfStandardType1FontResource fromStandardType1Name(String name) {
        if (!Arrays.asList(StandardFontNames.standardNames).contains(name))
            return null;
        return new PdfStandardType1FontResource(name);
    }
}
