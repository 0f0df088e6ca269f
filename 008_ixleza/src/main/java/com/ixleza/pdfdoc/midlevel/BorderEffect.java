package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A border effect dictionary (/BE of an annotation): its style name (S no
 * effect, C cloudy) and the intensity of the effect.
 */
@AtalaInternal
public class BorderEffect extends PdfDictionary2 {
	private PdfName2 s = defaultS();
	private double i = defaultI();

	@PdfProperty(flags = 8)
	public final PdfName2 getS() {
		return s;
	}

	public final void setS(PdfName2 value) {
		s = value;
	}

	public static PdfName2 defaultS() {
		return PdfName2.fromString("S");
	}

	@PdfProperty(flags = 8)
	public final double getI() {
		return i;
	}

	public final void setI(double value) {
		i = value;
	}

	public static double defaultI() {
		return 0.0;
	}
}
