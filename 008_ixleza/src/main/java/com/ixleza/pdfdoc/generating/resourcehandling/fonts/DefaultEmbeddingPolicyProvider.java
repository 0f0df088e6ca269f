package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Embeds every font that its maker allows to be embedded; the standard Type 1
 * fonts are never embedded.
 */
public class DefaultEmbeddingPolicyProvider implements PdfFontEmbeddingPolicyProvider {
    private final PdfFontManager fontManager;

    public DefaultEmbeddingPolicyProvider(PdfFontManager fontManager) {
        this.fontManager = fontManager;
    }

    @Override
    public PdfFontEmbeddingPolicy providePolicy(PdfFontResource fontResource, PdfFontEmbeddingPermission permission) {
        if (fontResource instanceof PdfStandardType1FontResource || permission == PdfFontEmbeddingPermission.RESTRICTED)
            return PdfFontEmbeddingPolicy.DO_NOT_EMBED;
        return PdfFontEmbeddingPolicy.EMBED;
    }
}
