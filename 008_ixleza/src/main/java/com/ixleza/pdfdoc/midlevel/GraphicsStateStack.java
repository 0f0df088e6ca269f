package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The current graphics state and the ones saved under it (q and Q).
 */
@AtalaInternal
public class GraphicsStateStack {
	private GraphicsState current = new GraphicsState();
	private final Deque<GraphicsState> saved = new ArrayDeque<GraphicsState>();

	public final GraphicsState getCurrent() {
		return current;
	}

	public void gSave() {
		saved.push(current);
		current = new GraphicsState(current);
	}

	public void gRestore() {
		if (saved.isEmpty())
			throw new PdfException("Q without q");
		current = saved.pop();
	}
}
