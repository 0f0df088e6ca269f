package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of the /Type entry of a dictionary, by their PDF names.
 */
@AtalaInternal
public enum PdfObjectType2 {
	ACTION("Action"), GROUP("Group"), OUTLINES("Outlines"), X_OBJECT("XObject");

	private final String name;

	private PdfObjectType2(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
