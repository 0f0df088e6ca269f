package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The line ending names of a line or polyline annotation's /LE entry.
 */
@AtalaInternal
public enum LineEndingStyle {
	NONE("None"), SQUARE("Square"), CIRCLE("Circle"), DIAMOND("Diamond"), OPEN_ARROW("OpenArrow"),
	CLOSED_ARROW("ClosedArrow"), BUTT("Butt"), R_OPEN_ARROW("ROpenArrow"), R_CLOSED_ARROW("RClosedArrow"),
	SLASH("Slash");

	private final String name;

	private LineEndingStyle(String name) {
		this.name = name;
	}

	public String nameString() {
		return name;
	}

	/**
	 * @return the constant of the PDF name; NONE for a name that is not one
	 */
	public Object valueof(String name) {
		for (LineEndingStyle style : values())
			if (style.name.equals(name))
				return style;
		return NONE;
	}
}
