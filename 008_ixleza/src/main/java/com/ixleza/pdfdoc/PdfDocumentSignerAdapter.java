package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * The document a signer signs as the document of a repair context.
 */
class PdfDocumentSignerAdapter implements PdfDocumentDelegate {
	private final PdfDocumentAdapter document;

	PdfDocumentSignerAdapter(PdfDocumentSigner signer) {
		document = new PdfDocumentAdapter(signer.getDocument());
	}

	@Override
	public int getPageCount() {
		return document.getPageCount();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return document.getRepairOptions();
	}
}
