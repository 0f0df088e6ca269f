package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a form field's /FT entry: text, choice, button or signature
 * field; NONE when it has none.
 */
@AtalaInternal
public enum FieldType {
	NONE("None"), TX("Tx"), CH("Ch"), BTN("Btn"), SIG("Sig");

	private final String name;

	private FieldType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
