/*
 * Pairs a file path with the PdfGeneratedDocument for it. Both are given at construction and can
 * be replaced later. PdfFormRequestedEvent exposes both to listeners without setters.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

class PdfFormRequestedArgs {
    private String filePath;
    private PdfGeneratedDocument pdfDocument;

    public PdfFormRequestedArgs(String filePath, PdfGeneratedDocument pdfDocument) {
        this.filePath = filePath;
        this.pdfDocument = pdfDocument;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String value) {
        this.filePath = value;
    }

    public PdfGeneratedDocument getPdfDocument() {
        return this.pdfDocument;
    }

    public void setPdfDocument(PdfGeneratedDocument value) {
        this.pdfDocument = value;
    }
}
