package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a border style: a width or dash pattern that cannot be written.
 */
public class BorderStyleProblem extends Problem<BorderStyle, RepairContext> {
    public BorderStyleProblem(BorderStyle source, String name, String description, Object consequences,
            RepairContext context, ReparationMechanism<BorderStyle, RepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
