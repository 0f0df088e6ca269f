package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The operators of the object parser, by keyword.
 */
@AtalaInternal
public interface ParserProcs {
	/**
	 * @return the operator of the keyword, or null when it is none
	 */
	PdfObject get(String name);
}
