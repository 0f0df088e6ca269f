/*
 * Maps each font subtype constant to the exact name written as /Subtype, for example
 * CID_FONT_TYPE2 to CIDFontType2.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /Subtype values of font dictionaries.
 */
@AtalaInternal
public enum FontSubtype {
	TYPE0("Type0"), TYPE1("Type1"), MM_TYPE1("MMType1"), TYPE3("Type3"), TRUE_TYPE("TrueType"),
	CID_FONT_TYPE0("CIDFontType0"), CID_FONT_TYPE2("CIDFontType2");

	private final String name;

	FontSubtype(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
