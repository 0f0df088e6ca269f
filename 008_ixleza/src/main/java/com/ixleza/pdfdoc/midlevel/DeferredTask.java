package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A task registered to run when writing reaches a later point, with the object
 * it concerns.
 */
@AtalaInternal
public class DeferredTask<T> {
	private TaskHandler<T> handler;
	private T memo;

	public DeferredTask(TaskHandler<T> handler, T memo) {
		this.handler = handler;
		this.memo = memo;
	}

	final boolean run(CloneContext context, CloneTask eventType, Object sender) {
		return handler.task(context, new TaskEvent<T>(eventType, memo, sender));
	}
}
