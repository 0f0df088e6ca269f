package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The line join styles of the j operator, in the order of their numbers.
 */
@AtalaInternal
public enum LineJoin {
	MITER, ROUND, BEVEL;

	public int value() {
		return ordinal();
	}
}
