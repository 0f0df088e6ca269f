package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * A border style dictionary (/BS of an annotation): the border width, its
 * style name (S solid, D dashed, B beveled, I inset, U underline) and the
 * dash array.
 */
@AtalaInternal
public class MLBorderStyle extends PdfDictionary2 {
	private double w = defaultW();
	private PdfName2 s = defaultS();
	private PdfList d = new PdfList();

	@PdfProperty(flags = 8)
	public final double getW() {
		return w;
	}

	public final void setW(double value) {
		w = value;
	}

	public static double defaultW() {
		return 1.0;
	}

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

	@PdfProperty(flags = 4)
	public final PdfList getD() {
		return d;
	}

	public final void setD(PdfList value) {
		d = value;
	}
}
