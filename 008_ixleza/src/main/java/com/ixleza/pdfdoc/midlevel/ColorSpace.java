package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A colour space object of a PDF file: its family and its number of colour
 * components.
 */
@AtalaInternal
public interface ColorSpace {
	void initializeFromPdfDictionary(PdfDictionary2 dictionary);

	int getComponents();

	ColorSpaceType getColorSpace();
}
