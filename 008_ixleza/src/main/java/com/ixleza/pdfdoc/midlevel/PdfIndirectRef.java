package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An indirect object: either its definition ("12 0 obj ... endobj", which holds
 * the object) or a reference to it ("12 0 R").
 */
@AtalaInternal
public class PdfIndirectRef extends PdfObject {
	private int id;
	private int generation;
	private PdfObject object;

	public PdfIndirectRef(int id, int generation) {
		this(id, generation, null);
	}

	public PdfIndirectRef(int id, int generation, PdfObject object) {
		this.id = id;
		this.generation = generation;
		this.object = object;
	}

	public final void setObject(PdfObject value) {
		object = value;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.OBJECT_DEF;
	}

	public final int getId() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	/**
	 * @param doc the document that resolves a reference; may be null
	 * @return the object defined, or the object referenced in the document
	 */
	public final PdfObject getObject(PdfDocument doc) {
		if (object != null || doc == null)
			return object;
		return doc.getFileObject(id, generation);
	}

	@Override
	public String toString() {
		return id + " " + generation + " R";
	}
}
