/*
 * Callback contract for the viewer's events, one method per event type. In the request events, the
 * listener fills in values through the event's setters; the written events expose only getters.
 */
package com.ixleza.imaging.webcontrols;

import java.util.EventListener;

public interface WebDocumentViewerEventListener extends EventListener {

    void imageRequested(ImageRequestedEvent arg0);

    void documentInfoRequested(DocumentInfoRequestedEvent arg0);

    void annotationDataRequested(AnnotationDataRequestedEvent arg0);

    void documentStreamWritten(DocumentStreamWrittenEvent arg0);

    void annotationStreamWritten(AnnotationStreamWrittenEvent arg0);

    void documentSaving(DocumentSavingEvent arg0);

    void pdfFormRequested(PdfFormRequestedEvent arg0);
}
