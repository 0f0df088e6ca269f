package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The names of the 14 standard Type 1 fonts that every PDF reader has.
 */
@AtalaInternal
public class StandardFontNames {
	public static final String[] standardNames = { "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic",
			"Helvetica", "Helvetica-Bold", "Helvetica-Oblique", "Helvetica-BoldOblique", "Courier", "Courier-Bold",
			"Courier-Oblique", "Courier-BoldOblique", "Symbol", "ZapfDingbats" };

	private StandardFontNames() {
	}

	public static String getStandardFontName(StandardFont font) {
		return standardNames[font.ordinal()];
	}
}
