package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a negative or invalid border width: the border gets no width.
 */
class WidthRepairAction extends ReparationMechanism<BorderStyle, RepairContext> {
    WidthRepairAction(BorderStyle style) {
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        problem.getSource().setWidth(0);
    }
}
