package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * How the signer was authenticated (/Prop_AuthType of a signature
 * dictionary), by its PDF name; NONE leaves the entry out.
 */
@AtalaInternal
public enum AuthType {
	NONE("None"), PIN("PIN"), PASSWORD("Password"), FINGERPRINT("Fingerprint");

	private final String name;

	AuthType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
