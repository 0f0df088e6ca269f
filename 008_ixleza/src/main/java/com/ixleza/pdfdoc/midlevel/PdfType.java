package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Values of the /Type entry of typed dictionaries.
 */
@AtalaInternal
public enum PdfType {
	FONT("Font"), FONT_DESCRIPTOR("FontDescriptor"), ANNOT("Annot"), SIG("Sig"), SIG_REF("SigRef");

	private final String name;

	PdfType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
