/*
 * Single-method callback for receiving OcrPageLocationEvent notifications.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageLocationEventListener extends EventListener {
	void ocrPageLocationEventOccurred(OcrPageLocationEvent e);

}
