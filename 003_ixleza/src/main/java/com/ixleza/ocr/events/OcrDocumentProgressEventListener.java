/*
 * Single-method callback for receiving OcrDocumentProgressEvent notifications.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrDocumentProgressEventListener extends EventListener {
	void ocrDocumentProgressEventOccurred(OcrDocumentProgressEvent e);

}
