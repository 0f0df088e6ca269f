package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.util.List;

/**
 * Repairs a choice widget that has several choices selected though it does
 * not allow multiple selection: only the first selected choice stays
 * selected.
 */
class SelectionCountFix extends ReparationMechanism<ChoiceWidgetAnnotation, PageRepairContext> {
    SelectionCountFix(ChoiceWidgetAnnotation annotation) {
    }

    @Override
    public void task(Problem<ChoiceWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        List<Integer> selection = problem.getSource().getCurrentSelection();
        selection.subList(Math.min(1, selection.size()), selection.size()).clear();
    }
}
