package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The reading order of the text (/Direction), by their PDF names.
 */
@AtalaInternal
public enum MLReadingOrder {
	L2R("L2R"), R2L("R2L");

	private final String name;

	private MLReadingOrder(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
