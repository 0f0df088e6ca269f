/*
 * Hands each OcrPageElementEvent to OcrTableRegion.forwardCellEvent along with the region given at
 * construction and a null second argument.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

class TableRegionEventListener implements OcrPageElementEventListener {
	final OcrTableRegion region;

	TableRegionEventListener(OcrTableRegion region) {
		this.region = region;
	}
	
	@Override
	public void ocrPageElementEventOccurred(OcrPageElementEvent e) {
			OcrTableRegion.forwardCellEvent(region, null, e);
	}
}
