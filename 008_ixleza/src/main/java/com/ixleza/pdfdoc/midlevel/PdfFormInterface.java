package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object with resources (a page, a form XObject, the interactive form)
 * that content streams look names up in.
 */
@AtalaInternal
public interface PdfFormInterface {
	/**
	 * @return the named resource of the kind, or null
	 */
	Object getResource(ResourceType type, String name);

	/**
	 * @return the resource dictionary of the kind, or null
	 */
	Object getResourceClass(ResourceType type);
}
