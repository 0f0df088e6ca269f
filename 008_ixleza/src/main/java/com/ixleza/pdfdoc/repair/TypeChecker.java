package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfIndirectRef;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfObject;

/**
 * Tells the type of an object found in a file.
 */
public final class TypeChecker {
	private TypeChecker() {
	}

	/**
	 * @return true when the object defined is a dictionary whose /Type is the
	 *         name given
	 */
	public static boolean isOfType(PdfIndirectRef definition, String type) {
		PdfObject obj = definition.getObject(null);
		if (!(obj instanceof PdfDictionary))
			return false;
		PdfObject name = ((PdfDictionary) obj).get("Type");
		return name instanceof PdfName && ((PdfName) name).getValue().equals(type);
	}
}
