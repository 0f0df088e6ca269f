/*
 * Carries an image and an input region collection to listeners, with regionsOut as a settable slot
 * for a result collection.
 */
package com.ixleza.ocr.events;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.ocr.OcrRegionCollection;

import java.util.EventObject;

public class OcrPageLocationEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Source-only form leaves regionsIn, regionsOut and image all null.
	 */
	public OcrPageLocationEvent(Object source) {
		super(source);
	}
	
	private OcrRegionCollection regionsIn;
	private OcrRegionCollection regionsOut;
	private AtalaImage image;

	public OcrPageLocationEvent(Object source, OcrRegionCollection regionsIn, AtalaImage image) {
		super(source);
		this.regionsIn = regionsIn;
		this.image = image;
	}
	public OcrRegionCollection getRegionsIn() { return regionsIn; }
	public OcrRegionCollection getRegionsOut() { return regionsOut; }
	/**
	 * regionsOut is the only field changeable after construction; it stays null until this is
	 * called.
	 */
	public void setRegionsOut(OcrRegionCollection value) { regionsOut = value; }
	public AtalaImage getImage() { return image; }

}
