/*
 * Holds a parsed array's items in read order, keeping the given array itself; an index out of
 * range throws ArrayIndexOutOfBoundsException.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed array.
 */
@AtalaInternal
public class PdfArray extends PdfObject {
	private PdfObject[] items;

	public PdfArray(PdfObject[] items) {
		this.items = items;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.ARRAY;
	}

	public final PdfObject get(int index) {
		return items[index];
	}

	public final int length() {
		return items.length;
	}
}
