package com.ixleza.pdfdoc;

/**
 * A reference to a page of a document, such as a bookmark's destination.
 */
public abstract class PdfPageReference {
	public abstract PdfPageReferenceType getReferenceType();
}
