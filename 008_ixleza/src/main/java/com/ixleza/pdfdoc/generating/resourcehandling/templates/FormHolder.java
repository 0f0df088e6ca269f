package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.midlevel.FormXObject;
import com.ixleza.products.AtalaInternal;

/**
 * The form XObject of a template resource, made once and shared by the pages
 * that place the template.
 */
@AtalaInternal
public class FormHolder {
    private final FormXObject form;

    public FormHolder(FormXObject form) {
        this.form = form;
    }

    public final FormXObject getForm() {
        return form;
    }
}
