package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of an annotation's /Subtype entry, by their PDF names.
 */
@AtalaInternal
public enum AnnotationSubtype {
	NONE(""), TEXT("Text"), LINK("Link"), FREE_TEXT("FreeText"), LINE("Line"), SQUARE("Square"), CIRCLE("Circle"),
	POLYGON("Polygon"), POLY_LINE("PolyLine"), STAMP("Stamp"), CARET("Caret"), INK("Ink"), POPUP("Popup"),
	SOUND("Sound"), WIDGET("Widget");

	private final String name;

	private AnnotationSubtype(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
