package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.PdfPage;
import com.ixleza.products.AtalaInternal;

/**
 * Finds the mid-level page a page reference stands for.
 */
@AtalaInternal
public interface PageReferenceResolver {
	PdfPage get(PdfPageReference ref);
}
