package com.ixleza.pdfdoc.internals;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A PDF array to write. Two lists are equal only when they are the same list,
 * so that a list can be an indirect object of its own.
 */
@AtalaInternal
public class PdfList extends ArrayList<Object> {
	private static final long serialVersionUID = 1L;

	public PdfList() {
	}

	public PdfList(Object[] items) {
		super(Arrays.asList(items));
	}

	public PdfList(Collection<?> items) {
		super(items);
	}

	@Override
	public boolean equals(Object o) {
		return o == this;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(this);
	}
}
