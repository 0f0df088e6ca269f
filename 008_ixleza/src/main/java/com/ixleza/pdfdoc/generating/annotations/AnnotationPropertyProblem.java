package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a property of an annotation, repaired on its page.
 */
public class AnnotationPropertyProblem<T extends BaseAnnotation> extends Problem<T, PageRepairContext> {
    public AnnotationPropertyProblem(T source, String name, String description, Object consequences,
            PageRepairContext context, ReparationMechanism<T, PageRepairContext> mechanism) {
        super(source, name, description, consequences, context, mechanism);
    }
}
