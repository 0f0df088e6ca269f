package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A dictionary with a version (/V) of the rules it is read by.
 */
@AtalaInternal
public class PdfConfigurableDictionary extends PdfDictionary2 {
	private String v;

	@PdfProperty(flags = 4)
	public final PdfName2 getV() {
		return v == null ? null : PdfName2.fromString(v);
	}

	public final void setV(String value) {
		v = value;
	}
}
