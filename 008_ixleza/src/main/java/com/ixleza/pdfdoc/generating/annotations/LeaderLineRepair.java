package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs leader line extensions on a line without leader lines: the
 * extensions are dropped.
 */
class LeaderLineRepair extends ReparationMechanism<LineAnnotation, PageRepairContext> {
    LeaderLineRepair(LineAnnotation annotation) {
    }

    @Override
    public void task(Problem<LineAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setLeaderLineExtensionLength(0);
    }
}
