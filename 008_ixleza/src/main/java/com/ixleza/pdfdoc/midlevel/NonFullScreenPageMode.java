package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page mode on leaving full-screen mode (/NonFullScreenPageMode), by their PDF names.
 */
@AtalaInternal
public enum NonFullScreenPageMode {
	USE_NONE("UseNone"), USE_OUTLINES("UseOutlines"), USE_THUMBS("UseThumbs"), USE_OC("UseOC");

	private final String name;

	private NonFullScreenPageMode(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
