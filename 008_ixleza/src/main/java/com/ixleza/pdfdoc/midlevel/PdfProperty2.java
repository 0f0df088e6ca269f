/*
 * Holds the options one dictionary entry is written with. Each instance is built from a getter's
 * PdfProperty annotation or copied from another instance. The precision defaults to the writer's
 * output precision at the moment the instance is made.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The options an entry is written with: the flags and version of its
 * {@link PdfProperty}, the number precision and the default value.
 */
@AtalaInternal
public class PdfProperty2 {
	private double version = 1.0;
	private int flags;
	/**
	 * Read once when the object is made; later changes to the writer's precision do not reach
	 * existing instances.
	 */
	private int precision = PdfObjectWriter.getOutputPrecision();
	private Object defaultValue;
	private Class<?> elementClass;

	public PdfProperty2() {
	}

	public PdfProperty2(PdfProperty2 other) {
		this(other.version, other.flags, other.precision, other.defaultValue, other.elementClass);
	}

	/**
	 * Copies every option but swaps in another default value.
	 */
	public PdfProperty2(PdfProperty2 other, Object defaultValue) {
		this(other.version, other.flags, other.precision, defaultValue, other.elementClass);
	}

	public PdfProperty2(double version, int flags, int precision, Object defaultValue, Class<?> elementClass) {
		this.version = version;
		this.flags = flags;
		this.precision = precision;
		this.defaultValue = defaultValue;
		this.elementClass = elementClass;
	}

	/**
	 * Unlike the copy constructors, this takes the current writer precision rather than an
	 * existing instance's precision.
	 */
	PdfProperty2(PdfProperty info, Object defaultValue) {
		this(info.version(), info.flags(), PdfObjectWriter.getOutputPrecision(), defaultValue, info.elementClass());
	}

	public final int getFlags() {
		return flags;
	}

	public final void setFlags(int value) {
		flags = value;
	}

	public final Object getDefaultValue() {
		return defaultValue;
	}

	public final void setDefaultValue(Object value) {
		defaultValue = value;
	}

	public final int getPrecision() {
		return precision;
	}
}
