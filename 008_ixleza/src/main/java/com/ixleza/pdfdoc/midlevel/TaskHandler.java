package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The work of a deferred task.
 */
@AtalaInternal
public interface TaskHandler<T> {
	/**
	 * @return true when the task is done and can be dropped
	 */
	boolean task(CloneContext context, TaskEvent<T> event);
}
