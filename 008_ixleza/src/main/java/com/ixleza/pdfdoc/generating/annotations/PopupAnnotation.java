package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.products.AtalaInternal;

/**
 * The popup window of a markup annotation, which shows its text; it is put on
 * the page with the annotation it belongs to.
 */
public class PopupAnnotation extends BaseAnnotation {
    public PopupAnnotation() {
    }

    public PopupAnnotation(PdfBounds bounds) {
        setBounds(bounds);
    }

    @Override
    @AtalaInternal
    public Annotation makeFinalAnnot() {
        return new com.ixleza.pdfdoc.midlevel.PopupAnnotation();
    }
}
