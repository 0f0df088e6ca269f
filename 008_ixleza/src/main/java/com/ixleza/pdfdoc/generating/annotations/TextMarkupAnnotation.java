package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.geometry.PdfQuadrilateralCollection;

/**
 * Base of the annotations that mark regions of text, given as quadrilaterals.
 */
public abstract class TextMarkupAnnotation extends BaseMarkupAnnotation {
    /**
     * @return the bounds grown to hold every corner of the regions
     */
    static PdfBounds expandBounds(PdfBounds bounds, PdfQuadrilateralCollection regions) {
        double left = bounds.getLeft(), bottom = bounds.getBottom(), right = bounds.getRight(), top = bounds.getTop();
        for (PdfPoint[] quad : regions)
            for (PdfPoint p : quad) {
                left = Math.min(left, p.getX());
                bottom = Math.min(bottom, p.getY());
                right = Math.max(right, p.getX());
                top = Math.max(top, p.getY());
            }
        return new PdfBounds(left, bottom, right - left, top - bottom);
    }
}
