package com.ixleza.pdfdoc.digitalsignatures;

import com.ixleza.pdfdoc.PdfDocument;

/**
 * Signs a document.
 */
public class PdfDocumentSigner {
	private final PdfDocument document;

	/**
	 * @param document the document to sign
	 */
	public PdfDocumentSigner(PdfDocument document) {
		if (document == null)
			throw new IllegalArgumentException();
		this.document = document;
	}

	public final PdfDocument getDocument() {
		return document;
	}
}
