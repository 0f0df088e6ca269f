package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * A generated document as the document of a repair context; it has no repair
 * options.
 */
class PdfGeneratedDocumentAdapter implements PdfDocumentDelegate {
	private final PdfGeneratedDocument document;

	PdfGeneratedDocumentAdapter(PdfGeneratedDocument document) {
		this.document = document;
	}

	@Override
	public int getPageCount() {
		return document.getPages().size();
	}

	@Override
	public RepairOptions getRepairOptions() {
		return null;
	}
}
