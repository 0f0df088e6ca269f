/*
 * Two callbacks sharing one event type, one named for construction starting and one for it
 * finishing.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageConstructionEventListener extends EventListener {
	void ocrPageConstructingEventOccurred(OcrPageConstructionEvent e);
	void ocrPageConstructedEventOccurred(OcrPageConstructionEvent e);
}
