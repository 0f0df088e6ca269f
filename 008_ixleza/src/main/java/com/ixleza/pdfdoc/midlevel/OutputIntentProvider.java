package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Makes the output intent of a document whose colours are in one colour space.
 */
@AtalaInternal
public interface OutputIntentProvider {
	/**
	 * Called with the one colour space that all of the document's colours use.
	 */
	OutputIntent provideIntent(ColorSpaceType colorSpace);
}
