package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed name (/Type); its value is the name without the slash.
 */
@AtalaInternal
public class PdfName extends PdfString {
	public PdfName(String value) {
		super(value);
	}

	public static PdfName fromString(String value) {
		return new PdfName(value);
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.NAME;
	}
}
