package com.ixleza.pdfdoc.repair;

import com.ixleza.products.AtalaInternal;

/**
 * A range of a file that holds nothing valid, such as content between the
 * end of a stream and the end of its object.
 */
@AtalaInternal
public class InvalidRange {
	private final long start;
	private long end;

	public InvalidRange(long start) {
		this.start = start;
		this.end = start;
	}

	public final long getLength() {
		return end - start;
	}

	public final void extendTo(long position) {
		end = Math.max(end, position);
	}
}
