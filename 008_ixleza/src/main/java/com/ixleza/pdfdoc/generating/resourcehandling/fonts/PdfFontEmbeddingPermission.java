package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

/**
 * What the maker of a font allows (the fsType of its OS/2 table).
 */
public enum PdfFontEmbeddingPermission {
    INSTALLABLE, RESTRICTED, PREVIEW_AND_PRINT, EDITABLE
}
