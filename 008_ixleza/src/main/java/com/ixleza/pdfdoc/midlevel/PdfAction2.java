package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Which fields a field lock or field permissions apply to (/Action).
 */
@AtalaInternal
public enum PdfAction2 {
	ALL("All"), INCLUDE("Include"), EXCLUDE("Exclude");

	private final String name;

	private PdfAction2(String name) {
		this.name = name;
	}

	/**
	 * Returns the PDF name text, e.g. INCLUDE gives "Include" rather than the constant's name.
	 */
	public String nameString() {
		return name;
	}
}
