package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed literal string; its value holds one char per byte. Equal to any
 * string or name of the same value, so that it finds dictionary keys.
 */
@AtalaInternal
public class PdfString extends PdfObject {
	private String value;

	public PdfString(String value) {
		this.value = value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.STRING;
	}

	public final String getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PdfString && value.equals(((PdfString) obj).value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
