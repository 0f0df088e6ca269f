package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Repairs a choice widget whose first visible choice (/TI) is not one of its
 * choices: it is brought within them, the first or the last choice.
 */
class FirstVisibleFix extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    FirstVisibleFix(ChoiceWidgetAnnotation annotation) {
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        ChoiceWidgetAnnotation annotation = problem.getSource();
        int last = Math.max(0, annotation.getChoices().size() - 1);
        annotation.setFirstVisibleChoice(Math.max(0, Math.min(annotation.getFirstVisibleChoice(), last)));
    }
}
