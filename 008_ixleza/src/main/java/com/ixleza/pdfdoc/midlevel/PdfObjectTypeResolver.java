package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Chooses the class a parsed dictionary is made as from its own entries.
 */
@AtalaInternal
public final class PdfObjectTypeResolver {
	private PdfObjectTypeResolver() {
	}

	/**
	 * @return FormXObject for a form stream, MacResourceFork for another
	 *         stream, else the hint, or PdfDictionary2 without one
	 */
	public static Class<?> objectTypeFromFilePdfDict(PdfDocument doc, PdfDictionary dict, Class<?> hint,
			PdfReference ref) {
		if (dict.getIsStream()) {
			PdfObject subtype = dict.get("Subtype");
			if (subtype instanceof PdfName && ((PdfName) subtype).getValue().equals("Form"))
				return FormXObject.class;
			return MacResourceFork.class;
		}
		return hint != null ? hint : PdfDictionary2.class;
	}
}
