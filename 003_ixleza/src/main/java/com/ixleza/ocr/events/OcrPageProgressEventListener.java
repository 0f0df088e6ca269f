/*
 * Single-method callback for receiving OcrPageProgressEvent notifications.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageProgressEventListener extends EventListener {
	void ocrPageProgressEventOccurred(OcrPageProgressEvent e);
}
