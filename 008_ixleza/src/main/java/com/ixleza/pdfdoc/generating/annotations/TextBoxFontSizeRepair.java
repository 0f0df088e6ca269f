package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a free text annotation's font size that is not above zero: the text
 * is set at the default size, 10.
 */
class TextBoxFontSizeRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    TextBoxFontSizeRepair(TextBoxAnnotation annotation) {
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().getDefaultTextAppearance().setFontSize(10.0);
    }
}
