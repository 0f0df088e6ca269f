package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The cross-reference entry of a page object, the context of the repairs of a
 * page.
 */
@AtalaInternal
public class PageRef {
	/**
	 * Fixed at construction, and the final getter means subclasses cannot return another
	 * reference.
	 */
	private final PdfReference reference;

	public PageRef(PdfReference reference) {
		this.reference = reference;
	}

	public final PdfReference getReference() {
		return reference;
	}
}
