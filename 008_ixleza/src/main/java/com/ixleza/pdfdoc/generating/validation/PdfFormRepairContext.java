package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.validation.RepairContext;

/**
 * Problems of a document's form are repaired on that form.
 */
public class PdfFormRepairContext extends RepairContext {
    private final PdfForm form;

    public PdfFormRepairContext(PdfForm form) {
        this.form = form;
    }

    public final PdfForm getForm() {
        return form;
    }
}
