package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The paper handling of a print dialog (/Duplex), by their PDF names.
 */
@AtalaInternal
public enum MLDuplexMode {
	SIMPLEX("Simplex"), DUPLEX_FLIP_SHORT_EDGE("DuplexFlipShortEdge"), DUPLEX_FLIP_LONG_EDGE("DuplexFlipLongEdge");

	private final String name;

	private MLDuplexMode(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
