package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Trapped entry of the document information; UNDEFINED when it is absent.
 */
@AtalaInternal
public enum PdfTrapState {
	UNDEFINED, TRUE, FALSE, UNKNOWN;

	public String nameString() {
		return name().charAt(0) + name().substring(1).toLowerCase();
	}
}
