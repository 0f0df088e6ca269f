/*
 * Event that gives listeners read access to the PDF document and file path held in a
 * PdfFormRequestedArgs. It has no setters, so a handler can act only on the document object
 * itself.
 */
package com.ixleza.imaging.webcontrols;

import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;

import java.util.EventObject;

public class PdfFormRequestedEvent extends java.util.EventObject {

    static final long serialVersionUID = 1l;
    private PdfFormRequestedArgs args;

    public PdfFormRequestedEvent(Object sender, PdfFormRequestedArgs args) {
        super(sender);
        this.args = args;
    }

    public PdfGeneratedDocument getPdfDocument() {
        return this.args.getPdfDocument();
    }

    public String getFilePath() {
        return this.args.getFilePath();
    }
}
