package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A popup annotation (/Subtype /Popup): the window that shows the text of the
 * markup annotation it belongs to.
 */
@AtalaInternal
public class PopupAnnotation extends Annotation {
	private Annotation parent;

	public PopupAnnotation() {
		setAnnotSubType(AnnotationSubtype.POPUP);
	}

	/**
	 * @return the markup annotation the popup belongs to
	 */
	@PdfProperty(flags = 5)
	public final Annotation getParent() {
		return parent;
	}

	public final void setParent(Annotation value) {
		parent = value;
	}
}
