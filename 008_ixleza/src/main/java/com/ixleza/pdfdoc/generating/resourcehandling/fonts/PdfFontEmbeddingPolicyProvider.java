package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Decides whether a font is embedded.
 */
public interface PdfFontEmbeddingPolicyProvider {
    PdfFontEmbeddingPolicy providePolicy(PdfFontResource fontResource, PdfFontEmbeddingPermission permission);
}
