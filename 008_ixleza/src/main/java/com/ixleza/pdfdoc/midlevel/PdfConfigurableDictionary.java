package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A transform parameters dictionary of a signature reference: its entries
 * follow the version (/V) its subclass sets.
 */
@AtalaInternal
public class PdfConfigurableDictionary extends PdfDictionary2 {
	private PdfName2 v;

	@PdfProperty
	public final PdfName2 getV() {
		return v;
	}

	public final void setV(String value) {
		v = PdfName2.fromString(value);
	}
}
