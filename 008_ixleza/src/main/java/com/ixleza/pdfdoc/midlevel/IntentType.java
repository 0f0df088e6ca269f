/*
 * Lists the values a markup annotation's /IT entry can take. Each constant keeps its PDF name,
 * which nameString returns, and NONE keeps an empty one.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a markup annotation's /IT entry.
 */
@AtalaInternal
public enum IntentType {
	NONE(""), FREE_TEXT("FreeText"), FREE_TEXT_CALLOUT("FreeTextCallout"), FREE_TEXT_TYPE_WRITER("FreeTextTypeWriter"), LINE_ARROW("LineArrow"),
	LINE_DIMENSION("LineDimension"), POLYGON_CLOUD("PolygonCloud"), POLY_LINE_DIMENSION("PolyLineDimension"),
	POLYGON_DIMENSION("PolygonDimension");

	private final String name;

	private IntentType(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}
}
