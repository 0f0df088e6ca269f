package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a choice widget whose selection names a choice it does not have
 * (an index below zero or past its choices): those indices are taken out of
 * the selection.
 */
class SelectionIndexFix extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    SelectionIndexFix(ChoiceWidgetAnnotation annotation) {
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        final ChoiceWidgetAnnotation annotation = problem.getSource();
        annotation.getCurrentSelection().removeIf(index -> !ChoiceWidgetAnnotation.isChoiceIndexOf(annotation, index));
    }
}
