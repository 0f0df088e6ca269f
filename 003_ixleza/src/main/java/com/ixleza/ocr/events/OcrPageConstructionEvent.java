/*
 * Carries the image and page involved in page construction to listeners; neither field can change
 * after construction.
 */
package com.ixleza.ocr.events;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.ocr.OcrPage;

import java.util.EventObject;

public class OcrPageConstructionEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private AtalaImage image;
    private OcrPage page;

	/**
	 * imageEx is ignored, so getImage and getPage both return null for events built this way.
	 */
	public OcrPageConstructionEvent(Object source, Object imageEx) {
		super(source);
	}

	public OcrPageConstructionEvent(Object source, AtalaImage image, OcrPage page) {
		super(source);
		this.image = image;
        this.page = page;
	}

    public AtalaImage getImage() { return image; }
    public OcrPage getPage() { return page; }
}
