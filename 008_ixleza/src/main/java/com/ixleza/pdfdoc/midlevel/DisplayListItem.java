package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * One entry of a display list: an operator with its operands, or a list of them.
 */
@AtalaInternal
public interface DisplayListItem {
	/**
	 * Writes the entry as content stream operators.
	 */
	void rip(PdfContentStreamWriter writer) throws IOException;
}
