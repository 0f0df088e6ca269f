package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A popup annotation (/Subtype /Popup): the window that shows the text of the
 * markup annotation it belongs to.
 */
@AtalaInternal
public class PopupAnnotation extends Annotation {
	public PopupAnnotation() {
		setAnnotSubType(AnnotationSubtype.POPUP);
	}
}
