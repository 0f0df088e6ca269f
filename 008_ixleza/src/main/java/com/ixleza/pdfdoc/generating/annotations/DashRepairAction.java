package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a dash pattern with negative or invalid lengths: the default
 * pattern takes its place.
 */
class DashRepairAction extends ReparationMechanism<BorderStyle, RepairContext> {
    DashRepairAction(BorderStyle style) {
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        problem.getSource().setDashPattern(BorderStyle.getDefaultDashPattern());
    }
}
