package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A dictionary entry value with the options it is written with, as handed to
 * {@link PdfDictionary2#writeCustomProperty}.
 */
@AtalaInternal
public class PdfObjectValue {
	private Object value;
	private PdfProperty2 property;

	public PdfObjectValue(Object value, PdfProperty2 property) {
		this.value = value;
		this.property = property;
	}

	public final Object getValue() {
		return value;
	}
}
