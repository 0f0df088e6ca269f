package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The kinds of document-wide resource.
 */
public enum PdfResourceClass {
    FONTS, IMAGES, TEMPLATES, COLORSPACES
}
