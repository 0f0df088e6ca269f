/*
 * Lists the font stretch values. Each value's number is its ordinal, and its PDF name is built
 * from the constant's own name.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The /FontStretch values of a font descriptor (NONE: not written).
 */
@AtalaInternal
public enum FontStretch {
	NONE, ULTRA_CONDENSED, EXTRA_CONDENSED, CONDENSED, SEMI_CONDENSED, NORMAL, SEMI_EXPANDED, EXPANDED, EXTRA_EXPANDED, ULTRA_EXPANDED;

	public int value() {
		return ordinal();
	}

	public String nameString() {
		StringBuilder sb = new StringBuilder();
		// Each underscore-separated part keeps its first letter and lowers the rest, so
		// SEMI_CONDENSED gives SemiCondensed.
		for (String part : name().split("_"))
			sb.append(part.charAt(0)).append(part.substring(1).toLowerCase());
		return sb.toString();
	}
}
