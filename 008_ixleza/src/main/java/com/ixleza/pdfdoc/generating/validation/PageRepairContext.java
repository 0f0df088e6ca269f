package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.validation.RepairContext;

/**
 * Problems of an object on a page are repaired on that page.
 */
public class PageRepairContext extends RepairContext {
    private final PdfGeneratedPage page;

    public PageRepairContext(PdfGeneratedPage page) {
        this.page = page;
    }

    public final PdfGeneratedPage getPage() {
        return page;
    }
}
