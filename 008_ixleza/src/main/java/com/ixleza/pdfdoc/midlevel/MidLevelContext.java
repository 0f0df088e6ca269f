package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The page a content stream is read or written for: the last place its
 * resource names are looked up.
 */
@AtalaInternal
public interface MidLevelContext extends PdfFormInterface {
	/**
	 * @return the resource dictionary of the page
	 */
	PdfDictionary2 getResources();
}
