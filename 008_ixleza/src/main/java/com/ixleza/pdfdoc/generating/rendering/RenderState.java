package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * What annotations are projected with while a page is saved: the catalog and
 * the writer of the document, which their actions are made for, and the page
 * with the resource names its imported content already uses.
 */
@AtalaInternal
public class RenderState {
    private final PdfCatalog catalog;
    private final PdfDocumentWriter writer;
    private final PageProxy proxy;
    private final ImportResourceInfo pageImportResourceInfo;

    public RenderState(PdfCatalog catalog, PdfDocumentWriter writer, PageProxy proxy,
            ImportResourceInfo pageImportResourceInfo) {
        this.catalog = catalog;
        this.writer = writer;
        this.proxy = proxy;
        this.pageImportResourceInfo = pageImportResourceInfo;
    }

    public final PdfCatalog getCatalog() {
        return catalog;
    }

    public final PdfDocumentWriter getWriter() {
        return writer;
    }

    public final PageProxy getProxy() {
        return proxy;
    }

    public final ImportResourceInfo getPageImportResourceInfo() {
        return pageImportResourceInfo;
    }
}
