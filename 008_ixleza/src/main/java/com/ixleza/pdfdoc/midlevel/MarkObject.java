package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A mark pushed on the parser stack where a dictionary, array or object
 * definition begins.
 */
@AtalaInternal
public class MarkObject extends PdfObject {
	private MarkType markType;

	public MarkObject(MarkType markType) {
		this.markType = markType;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.MARK;
	}

	public final MarkType getMarkType() {
		return markType;
	}
}
