package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a free text annotation's inset area that lies outside its bounds:
 * the text box fills its bounds.
 */
class TextBoxInsetRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    TextBoxInsetRepair(TextBoxAnnotation annotation) {
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().setInsetArea(null);
    }
}
