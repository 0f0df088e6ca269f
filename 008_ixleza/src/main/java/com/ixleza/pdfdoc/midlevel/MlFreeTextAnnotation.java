package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A free text annotation (/Subtype /FreeText): text shown directly on the
 * page, with its default appearance string (/DA), its quadding (/Q, 0 left,
 * 1 centred, 2 right), its default style string (/DS), its border effect
 * (/BE) and the differences between its rectangle and the text box (/RD).
 */
@AtalaInternal
public class MlFreeTextAnnotation extends MidLevelMarkupAnnotation {
	private String da;
	private int q = defaultQ();
	private String ds;
	private BorderEffect be;
	private double[] rd;

	public MlFreeTextAnnotation() {
		setAnnotSubType(AnnotationSubtype.FREE_TEXT);
	}

	@PdfProperty(version = 1.3)
	public final String getDA() {
		return da;
	}

	public final void setDA(String value) {
		da = value;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final int getQ() {
		return q;
	}

	public final void setQ(int value) {
		q = value;
	}

	public static int defaultQ() {
		return 0;
	}

	@PdfProperty(flags = 4, version = 1.5)
	public final String getDS() {
		return ds;
	}

	public final void setDS(String value) {
		ds = value;
	}

	@PdfProperty(flags = 4, version = 1.6)
	public final BorderEffect getBE() {
		return be;
	}

	public final void setBE(BorderEffect value) {
		be = value;
	}

	@PdfProperty(flags = 4, version = 1.6)
	public final double[] getRD() {
		return rd;
	}

	public final void setRD(double[] value) {
		rd = value;
	}
}
