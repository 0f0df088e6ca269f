package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The predefined font encodings and CMaps a font's /Encoding can name.
 */
@AtalaInternal
public enum EncodingName {
	NONE(""), STANDARD_ENCODING("StandardEncoding"), MAC_ROMAN_ENCODING("MacRomanEncoding"),
	WIN_ANSI_ENCODING("WinAnsiEncoding"), PDF_DOC_ENCODING("PDFDocEncoding"), MAC_EXPERT_ENCODING("MacExpertEncoding"),
	IDENTITY_H("Identity-H"), IDENTITY_V("Identity-V");

	private final String name;

	EncodingName(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}

	/**
	 * @return the encoding written as name, or null when there is none
	 */
	public EncodingName valueof(String name) {
		for (EncodingName e : values())
			if (e != NONE && e.name.equals(name))
				return e;
		return null;
	}
}
