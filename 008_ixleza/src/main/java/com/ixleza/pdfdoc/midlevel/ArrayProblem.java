package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of an array element in a PDF file.
 */
@AtalaInternal
public class ArrayProblem<T, C> extends Problem<T, C> {
	public ArrayProblem(T source, String name, String description, Object consequences, C context,
			ReparationMechanism<T, C> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
