package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a dictionary entry in a PDF file.
 */
@AtalaInternal
public class PropertyProblem<T, C> extends Problem<T, C> {
	public PropertyProblem(T source, String name, String description, Object consequences, C context,
			ReparationMechanism<T, C> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
