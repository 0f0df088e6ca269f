/*
 * Single-method callback that WordEventListener and TableRegionEventListener implement to receive
 * OcrPageElementEvent notifications.
 */
package com.ixleza.ocr.events;

import java.util.EventListener;

public interface OcrPageElementEventListener extends EventListener {
	void ocrPageElementEventOccurred(OcrPageElementEvent e);

}
