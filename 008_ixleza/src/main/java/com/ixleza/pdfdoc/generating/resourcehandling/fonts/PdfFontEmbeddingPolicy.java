package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * Whether a font is written into the document.
 */
public enum PdfFontEmbeddingPolicy {
    DO_NOT_EMBED, EMBED
}
