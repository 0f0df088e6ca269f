package com.ixleza.pdfdoc.generating.rendering;

/**
 * The rule that decides which points lie inside a path.
 */
public enum PdfFillMethod {
    NON_ZERO_WINDING, EVEN_ODD
}
