/*
 * Holds an immutable pair of object number and generation, with equals and hashCode defined on
 * both so it can serve as a hash key.
 */
package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * The number and generation of an indirect object.
 */
@AtalaInternal
public final class ObjectId {
	private final int id;
	private final int generation;

	public ObjectId(int id, int generation) {
		this.id = id;
		this.generation = generation;
	}

	public final int getId() {
		return id;
	}

	public final int getGeneration() {
		return generation;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectId && ((ObjectId) obj).id == id && ((ObjectId) obj).generation == generation;
	}

	@Override
	public int hashCode() {
		// (12, 0) and (11, 31) both hash to 372, and equals still tells them apart.
		return id * 31 + generation;
	}
}
