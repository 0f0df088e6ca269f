package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a caret's inset area that lies outside its bounds: the caret fills
 * its bounds.
 */
class InsetAreaRepairAction extends ReparationMechanism<CaretAnnotation, PageRepairContext> {
    InsetAreaRepairAction(CaretAnnotation annotation) {
    }

    @Override
    public void task(Problem<CaretAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setInsetArea(PdfBounds.empty());
    }
}
