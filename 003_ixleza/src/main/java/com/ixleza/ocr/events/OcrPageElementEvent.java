/*
 * Describes a change to an element list: the action, the affected index, and the old and new
 * elements, held as Object so any element type fits.
 */
package com.ixleza.ocr.events;

import com.ixleza.ocr.OcrPageElementAction;

import java.util.EventObject;

public class OcrPageElementEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Package-private fields, so classes in this package can read or change them directly,
	 * bypassing the getters.
	 */
	Object newElement;
	Object oldElement;
	int index;
	OcrPageElementAction action;
	public OcrPageElementEvent(Object source, Object oldElement, Object newElement, int index, OcrPageElementAction action) {
		super(source);
		this.oldElement = oldElement;
		this.newElement = newElement;
		this.index = index;
		this.action = action;
	}
	/**
	 * Form for actions with no previous element; oldElement is set to null, so getOldElement
	 * returns null.
	 */
	public OcrPageElementEvent(Object source, Object newElement, int index, OcrPageElementAction action) {
		super(source);
		this.oldElement = null;
		this.newElement = newElement;
		this.index = index;
		this.action = action;
	}

	public Object getNewElement() { return newElement; }
	public Object getOldElement() { return oldElement; }
	public int getIndex() { return index; }
	public OcrPageElementAction getAction() { return action; }
}
