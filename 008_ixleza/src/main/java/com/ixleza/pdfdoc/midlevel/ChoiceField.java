package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * A choice field (list box or combo box) merged with its widget: its options
 * (/Opt), selected values (/V), selected indices (/I) and first visible
 * option (/TI).
 */
@AtalaInternal
public class ChoiceField extends FormField2 {
	private PdfList opt;
	private PdfList v;
	private int[] i;
	private int ti;

	@PdfProperty(flags = 4)
	public final PdfList getOpt() {
		return opt;
	}

	public final void setOpt(PdfList value) {
		opt = value;
	}

	@PdfProperty(flags = 4)
	public final PdfList getV() {
		return v;
	}

	public final void setV(PdfList value) {
		v = value;
	}

	@PdfProperty(flags = 4, version = 1.4)
	public final int[] getI() {
		return i;
	}

	public final void setI(int[] value) {
		i = value;
	}

	@PdfProperty(flags = 4)
	public final int getTI() {
		return ti;
	}

	public final void setTI(int value) {
		ti = value;
	}

	public static int defaultTI() {
		return 0;
	}
}
