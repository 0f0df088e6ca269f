package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a markup annotation's /RT entry: a reply to the annotation of /IRT, or grouped with it.
 */
@AtalaInternal
public enum ReplyType {
	R("R"), GROUP("Group");

	private final String name;

	private ReplyType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
