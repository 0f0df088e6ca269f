/*
 * Wraps one boolean set at construction, with its type reported as BOOLEAN so callers can tell it
 * from other parsed objects.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed true or false.
 */
@AtalaInternal
public class PdfBoolean extends PdfObject {
	/**
	 * Only the constructor assigns this; no setter exists.
	 */
	private boolean value;

	public PdfBoolean(boolean value) {
		this.value = value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.BOOLEAN;
	}

	public final boolean getValue() {
		return value;
	}
}
