/*
 * Holds the /DocMDP entry of a permissions dictionary as a plain field, read and set through the
 * annotated getter and setter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The permissions dictionary of the catalog (/Perms).
 */
@AtalaInternal
public class PermsDictionary extends PdfDictionary2 {
	private PdfDictionary2 docMDP;

	@PdfProperty(flags = 5, version = 1.5)
	public final PdfDictionary2 getDocMDP() {
		return docMDP;
	}

	public final void setDocMDP(PdfDictionary2 value) {
		docMDP = value;
	}
}
