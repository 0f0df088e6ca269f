package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * What annotations are projected with while a page is saved: the catalog and
 * the writer of the document, which their actions are made for, and the page
 * with the resource names its imported content already uses, and the document
 * that holds the form its widgets belong to.
 */
@AtalaInternal
public class RenderState {
    private final PdfCatalog catalog;
    private final PdfDocumentWriter writer;
    private final PageProxy proxy;
    private final ImportResourceInfo pageImportResourceInfo;
    private final PdfGeneratedDocument document;

    public RenderState(PdfCatalog catalog, PdfDocumentWriter writer, PageProxy proxy,
            ImportResourceInfo pageImportResourceInfo, PdfGeneratedDocument document) {
        this.document = document;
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

    /**
     * @return the document being saved, which holds the form
     */
    public final PdfGeneratedDocument getForm() {
        return document;
    }

    /**
     * @return false: saving writes every annotation anew, none in place of the
     *         one it was read from
     */
    public final boolean getAnnotationIsReplacingPrevious() {
        return false;
    }
}
