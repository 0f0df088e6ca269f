package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A caret annotation (/Subtype /Caret): where text is to be inserted, with
 * the differences between its rectangle and the caret's (/RD) and its symbol
 * (/Sy, None or P).
 */
@AtalaInternal
public class MLCaretAnnotation extends MidLevelMarkupAnnotation {
	private double[] rd;
	private PdfName2 sy = defaultSy();

	public MLCaretAnnotation() {
		setAnnotSubType(AnnotationSubtype.CARET);
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final double[] getRD() {
		return rd;
	}

	public final void setRD(double[] value) {
		rd = value;
	}

	@PdfProperty(flags = 12, version = 1.5)
	public final PdfName2 getSy() {
		return sy;
	}

	public final void setSy(PdfName2 value) {
		sy = value;
	}

	public static PdfName2 defaultSy() {
		return PdfName2.fromString("None");
	}
}
