/*
 * Holds the resource subdictionaries of a content stream owner as seven independent fields. Each
 * field has a getter marked with PdfProperty and a plain setter. Six fields are dictionaries keyed
 * by resource name: graphics states, colour spaces, patterns, XObjects, fonts and properties. The
 * procedure set is a ContentUsage instead. Every field starts null, and each setter simply
 * replaces its field, with no checking or merging.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A resource dictionary: the named resources of a page, form XObject or
 * interactive form, one subdictionary a kind.
 */
@AtalaInternal
public class DefaultResources extends PdfDictionary2 {
	private PdfDictionary2 extGState;
	private PdfDictionary2 colorSpace;
	private PdfDictionary2 pattern;
	private PdfDictionary2 xObject;
	private PdfDictionary2 font;
	/**
	 * Typed apart from its siblings; FormXObject puts a new ContentUsage here when it is
	 * constructed.
	 */
	private ContentUsage procSet;
	private PdfDictionary2 properties;

	@PdfProperty
	public final PdfDictionary2 getExtGState() {
		return extGState;
	}

	public final void setExtGState(PdfDictionary2 value) {
		extGState = value;
	}

	@PdfProperty
	public final PdfDictionary2 getColorSpace() {
		return colorSpace;
	}

	public final void setColorSpace(PdfDictionary2 value) {
		colorSpace = value;
	}

	@PdfProperty
	public final PdfDictionary2 getPattern() {
		return pattern;
	}

	public final void setPattern(PdfDictionary2 value) {
		pattern = value;
	}

	@PdfProperty
	public final PdfDictionary2 getXObject() {
		return xObject;
	}

	public final void setXObject(PdfDictionary2 value) {
		xObject = value;
	}

	@PdfProperty
	public final PdfDictionary2 getFont() {
		return font;
	}

	public final void setFont(PdfDictionary2 value) {
		font = value;
	}

	@PdfProperty
	public final ContentUsage getProcSet() {
		return procSet;
	}

	public final void setProcSet(ContentUsage value) {
		procSet = value;
	}

	@PdfProperty
	public final PdfDictionary2 getProperties() {
		return properties;
	}

	public final void setProperties(PdfDictionary2 value) {
		properties = value;
	}
}
