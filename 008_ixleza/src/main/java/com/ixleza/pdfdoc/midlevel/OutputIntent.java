package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An output intent dictionary of the catalog.
 */
@AtalaInternal
public class OutputIntent extends PdfDictionary2 {
	/**
	 * Creates an output intent with no entries set.
	 */
	public OutputIntent() {
	}
}
