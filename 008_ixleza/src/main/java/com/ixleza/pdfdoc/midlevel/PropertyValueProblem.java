package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of the value of a dictionary entry in a PDF file.
 */
@AtalaInternal
public class PropertyValueProblem<T, C> extends PropertyProblem<T, C> {
	public PropertyValueProblem(T source, String name, String description, Object consequences, C context,
			ReparationMechanism<T, C> mechanism) {
		super(source, name, description, consequences, context, mechanism);
	}
}
