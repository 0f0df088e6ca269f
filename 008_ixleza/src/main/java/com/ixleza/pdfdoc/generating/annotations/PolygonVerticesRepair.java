package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a polygon of fewer than three vertices: it is taken off its page.
 */
class PolygonVerticesRepair extends ReparationMechanism<PolygonAnnotation, PageRepairContext> {
    PolygonVerticesRepair(PolygonAnnotation annotation) {
    }

    @Override
    public void task(Problem<PolygonAnnotation, PageRepairContext> problem, PageRepairContext context) {
        context.getPage().getAnnotations().remove(problem.getSource());
    }
}
