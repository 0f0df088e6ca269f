package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * One cross-reference entry: an object number and generation, where the
 * object lies (file offset, or object stream) and the object once loaded. An
 * offset of -1 marks an object still to be written.
 */
@AtalaInternal
public class PdfReference {
	private int id;
	private int generation;
	private long offset;
	private boolean isFree = true;
	private int streamID = -1;
	private PdfObject obj;

	public PdfReference(int id, long offset, int generation) {
		this.id = id;
		this.offset = offset;
		this.generation = generation;
	}

	public final int getID() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	public final long getOffset() {
		return offset;
	}

	public final void setOffset(long value) {
		offset = value;
	}

	public final boolean isUnwritten() {
		return offset == -1;
	}

	public final boolean getIsFree() {
		return isFree;
	}

	public final void setIsFree(boolean value) {
		isFree = value;
	}

	/**
	 * @return the number of the object stream that holds the object, or -1
	 */
	public final int getStreamID() {
		return streamID;
	}

	public final void setStreamID(int value) {
		streamID = value;
	}

	public final PdfObject getObj() {
		return obj;
	}

	public final void setObj(PdfObject value) {
		obj = value;
	}

	@Override
	public String toString() {
		return id + " " + generation + " R";
	}
}
