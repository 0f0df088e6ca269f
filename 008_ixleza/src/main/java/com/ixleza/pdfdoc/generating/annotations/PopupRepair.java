package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a markup annotation whose popup is not on the page: the popup is
 * added to the page.
 */
class PopupRepair extends ReparationMechanism<BaseMarkupAnnotation, PageRepairContext> {
    PopupRepair(BaseMarkupAnnotation annotation) {
    }

    @Override
    public void task(Problem<BaseMarkupAnnotation, PageRepairContext> problem, PageRepairContext context) {
        context.getPage().getAnnotations().add(problem.getSource().getPopup());
    }
}
