package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a link annotation's /H entry: how the link is highlighted when clicked.
 */
@AtalaInternal
public enum HighlightMode {
	N("N"), I("I"), O("O"), P("P");

	private final String name;

	private HighlightMode(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
