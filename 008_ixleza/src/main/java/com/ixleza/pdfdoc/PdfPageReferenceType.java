package com.ixleza.pdfdoc;

/**
 * How a page reference names its page.
 */
public enum PdfPageReferenceType {
	/** by the page's index in the document */
	INDEXED
}
