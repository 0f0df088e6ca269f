/*
 * Passes each OcrPageElementEvent it receives to OcrWord.dispatchEvent together with the OcrWord
 * fixed at construction, so one listener instance serves one word.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

class WordEventListener implements OcrPageElementEventListener {
	final OcrWord word;

	WordEventListener(OcrWord word) {
		this.word = word;
	}
	
	@Override
	public void ocrPageElementEventOccurred(OcrPageElementEvent e) {
		OcrWord.dispatchEvent(word, e);
	}
}
