/*
 * A go-to action that reads its /D entry through Destination instead of the generic property
 * reading; the constructor sets /S to GO_TO.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.internals.reflection.PropertyDescriptor;
import com.ixleza.products.AtalaInternal;

/**
 * A go-to action: it shows its destination (/D).
 */
@AtalaInternal
public class ExplicitDestination extends Action {
	private Destination d;

	public ExplicitDestination() {
		setS(ActionType.GO_TO);
	}

	@Override
	protected void initializeProperty(PdfDocument doc, String key, PropertyDescriptor desc, PdfProperty2 prop,
			PdfObject obj, boolean isInline, PdfDictionary dict, PdfReference ref) {
		// Destination accepts an array, a name, a string or a dictionary with /D, and throws
		// PdfException for anything else.
		if (key.equals("D"))
			setD(new Destination(obj, doc, ref));
		else
			super.initializeProperty(doc, key, desc, prop, obj, isInline, dict, ref);
	}

	@PdfProperty
	public Destination getD() {
		return d;
	}

	public void setD(Destination value) {
		d = value;
	}
}
