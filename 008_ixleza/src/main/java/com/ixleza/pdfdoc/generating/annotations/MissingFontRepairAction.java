package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Repairs a widget whose default text appearance names a font the document
 * does not hold: the appearance takes the suggested font.
 */
class MissingFontRepairAction extends ReparationMechanism<BaseWidgetAnnotation, PageRepairContext> {
    private final AtomicReference<String> suggestedFont;

    MissingFontRepairAction(BaseWidgetAnnotation annotation, AtomicReference<String> suggestedFont) {
        this.suggestedFont = suggestedFont;
    }

    @Override
    public void task(Problem<BaseWidgetAnnotation, PageRepairContext> problem, PageRepairContext context) {
        problem.getSource().getDefaultTextAppearance().setFontName(suggestedFont.get());
    }
}
