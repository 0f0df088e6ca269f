package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a deferred task is run with: the point reached, the object it was
 * registered with, and the object that reached the point.
 */
@AtalaInternal
public class TaskEvent<T> {
	public final CloneTask eventType;
	public final T memo;
	public final Object sender;

	public TaskEvent(CloneTask eventType, T memo, Object sender) {
		this.eventType = eventType;
		this.memo = memo;
		this.sender = sender;
	}
}
