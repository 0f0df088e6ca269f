package com.ixleza.pdfdoc;

/**
 * The kind of PDF document written: a plain PDF file, or one that follows
 * PDF/A-1b (ISO 19005-1, level B).
 */
public enum PdfDocumentType {
	PDF, PDF_A_1B
}
