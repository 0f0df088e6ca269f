package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An object definition found in a file, with the offset where it starts.
 */
@AtalaInternal
public class FileObject extends PdfIndirectRef {
	private final long offset;

	public FileObject(int id, int generation, PdfObject object, long offset) {
		super(id, generation, object);
		this.offset = offset;
	}

	public final long getOffset() {
		return offset;
	}
}
