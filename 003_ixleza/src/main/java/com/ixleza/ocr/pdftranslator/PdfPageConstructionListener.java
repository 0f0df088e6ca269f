/*
 * Callback that receives a PdfPageConstructionEvent for a page under construction.
 */
package com.ixleza.ocr.pdftranslator;

import java.util.EventListener;

public interface PdfPageConstructionListener extends EventListener
{
    void pdfPageConstructingEventOccurred(PdfPageConstructionEvent event);
}
