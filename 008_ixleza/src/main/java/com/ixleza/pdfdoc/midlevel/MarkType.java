package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a {@link MarkObject} on the parser stack opens.
 */
@AtalaInternal
public enum MarkType {
	DICTIONARY, ARRAY, PROCEDURE
}
