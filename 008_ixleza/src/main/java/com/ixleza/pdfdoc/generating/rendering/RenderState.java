package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * What annotations are projected with while a page is saved: the catalog and
 * the writer of the document, which their actions are made for.
 */
@AtalaInternal
public class RenderState {
    private final PdfCatalog catalog;
    private final PdfDocumentWriter writer;

    public RenderState(PdfCatalog catalog, PdfDocumentWriter writer) {
        this.catalog = catalog;
        this.writer = writer;
    }

    public final PdfCatalog getCatalog() {
        return catalog;
    }

    public final PdfDocumentWriter getWriter() {
        return writer;
    }
}
