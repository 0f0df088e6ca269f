/*
 * Wraps a drawing template, which must not be null, as a document resource. It also carries a form
 * holder slot that stays null until setFormHolder fills it, so getFormHolder can return null
 * before then.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.templates;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.products.AtalaInternal;

/**
 * A drawing template held by the document's resources.
 */
public class PdfTemplateResource extends PdfResource {
    private final DrawingTemplate template;
    /**
     * Null until setFormHolder is called; nothing in this class creates it.
     */
    private FormHolder formHolder;

    public PdfTemplateResource(DrawingTemplate template) {
        if (template == null)
            throw new IllegalArgumentException();
        this.template = template;
    }

    public final DrawingTemplate getTemplate() {
        return template;
    }

    @AtalaInternal
    public final FormHolder getFormHolder() {
        return formHolder;
    }

    @AtalaInternal
    public final void setFormHolder(FormHolder value) {
        formHolder = value;
    }
}
