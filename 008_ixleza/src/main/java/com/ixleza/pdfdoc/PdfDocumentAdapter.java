package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A document of pages from files as the document of a repair context.
 */
class PdfDocumentAdapter implements PdfDocumentDelegate {
	private final PdfDocument document;

	PdfDocumentAdapter(PdfDocument document) {
		this.document = document;
	}

	@Override
	public int getPageCount() {
		return document.getPages().size();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return document.getRepairOptions();
	}
}
