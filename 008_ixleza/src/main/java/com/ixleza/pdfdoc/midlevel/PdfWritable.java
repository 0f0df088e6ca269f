package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object that writes itself into a PDF file.
 */
@AtalaInternal
public interface PdfWritable {
	/**
	 * @param reference the reference of the indirect object being written (the
	 *                  object itself or the one that holds it), may be null
	 */
	void toStream(PdfReference reference, PdfDocumentWriter writer);
}
