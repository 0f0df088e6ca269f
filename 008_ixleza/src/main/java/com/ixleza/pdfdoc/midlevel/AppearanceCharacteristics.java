package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A widget's appearance characteristics dictionary (/MK): its border and
 * background colours as colour components.
 */
@AtalaInternal
public class AppearanceCharacteristics extends PdfDictionary2 {
	private double[] bc;
	private double[] bg;

	@PdfProperty(flags = 4)
	public final double[] getBC() {
		return bc;
	}

	public final void setBC(double[] value) {
		bc = value;
	}

	@PdfProperty(flags = 4)
	public final double[] getBG() {
		return bg;
	}

	public final void setBG(double[] value) {
		bg = value;
	}
}
