package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The line cap styles of the J operator, in the order of their numbers.
 */
@AtalaInternal
public enum LineCap {
	BUTT, ROUND, PROJECTING_SQUARE;

	public int value() {
		return ordinal();
	}
}
