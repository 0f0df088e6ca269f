package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a line annotation's /CP entry: the caption inside the line or on top of it.
 */
@AtalaInternal
public enum CaptionPosition {
	INLINE("Inline"), TOP("Top");

	private final String name;

	private CaptionPosition(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
