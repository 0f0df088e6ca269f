/*
 * Keeps a parsed number as a double together with a flag that says whether it was read as an
 * integer.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A parsed integer or real number.
 */
@AtalaInternal
public class PdfNumber extends PdfObject {
	private double value;
	/**
	 * Set only by the int constructor; it makes toString print no decimal point, while getIValue
	 * truncates any value, e.g. 2.7 gives 2.
	 */
	private boolean integer;

	public PdfNumber(int value) {
		this.value = value;
		this.integer = true;
	}

	public PdfNumber(double value) {
		this.value = value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.NUMBER;
	}

	public final int getIValue() {
		return (int) value;
	}

	public final double getValue() {
		return value;
	}

	public final boolean isInt() {
		return integer;
	}

	@Override
	public String toString() {
		return integer ? Integer.toString((int) value) : Double.toString(value);
	}
}
