/*
 * Resolves a page reference to a page from the catalog; only references that carry a page index
 * are accepted, and the index is handed straight to the catalog's lookup.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PageReferenceResolver;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageReference;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfPage;

class GoToViewPageResolver implements PageReferenceResolver {
	final PdfGoToViewAction action;
	final PdfCatalog catalog;

	private static final String invalidReferenceMessage = decode("");

	GoToViewPageResolver(PdfGoToViewAction action, PdfCatalog catalog) {
		this.action = action;
		this.catalog = catalog;
	}

	@Override
	public PdfPage get(PdfPageReference ref) {
		// Any other kind of reference throws a PdfException whose message ends with that
		// reference's type name.
		if (!(ref instanceof PdfIndexedPageReference))
			throw new PdfException(invalidReferenceMessage
					+ ref.getReferenceType().toString());

		PdfIndexedPageReference pageref = (PdfIndexedPageReference) ref;
		// No range check is done here, so the catalog's index lookup sees the raw index.
		return catalog.getPageProxyFromIndex(pageref.getPageIndex());
	}

	// Restores a string constant stored in scrambled form.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 47;
				break;
			}
			// XOR with a key is its own inverse, so one pass restores the text; the key cycles
			// every five characters, so character 7 uses key 92 (7 % 5 = 2).
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
