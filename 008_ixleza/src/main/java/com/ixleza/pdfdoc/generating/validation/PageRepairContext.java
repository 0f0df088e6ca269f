package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.validation.RepairContext;

/**
 * Problems of an object on a page are repaired on that page.
 */
public class PageRepairContext extends RepairContext {
    private final PdfGeneratedPage page;

    private final PdfGeneratedDocument document;

    public PageRepairContext(PdfGeneratedPage page) {
        this(page, null);
    }

    /**
     * @param document the document of the page, whose resources the problems
     *        are checked against
     */
    public PageRepairContext(PdfGeneratedPage page, PdfGeneratedDocument document) {
        this.page = page;
        this.document = document;
    }

    /**
     * @return the document of the page, or null when it was not given
     */
    public final PdfGeneratedDocument getDocument() {
        return document;
    }

    public final PdfGeneratedPage getPage() {
        return page;
    }
}
