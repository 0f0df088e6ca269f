package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the tasks deferred while a document is written or copied, and runs
 * them when writing reaches a point.
 */
@AtalaInternal
public class CloneContext {
	private List<DeferredTask<?>> tasks = new ArrayList<DeferredTask<?>>();

	public CloneContext() {
	}

	public void registerDeferredTask(DeferredTask<?> task) {
		tasks.add(task);
	}

	/**
	 * Runs every task at the point; the tasks that report they are done are
	 * dropped.
	 */
	public void processTasks(CloneTask eventType, Object sender) {
		for (Iterator<DeferredTask<?>> it = new ArrayList<DeferredTask<?>>(tasks).iterator(); it.hasNext();) {
			DeferredTask<?> task = it.next();
			if (task.run(this, eventType, sender))
				tasks.remove(task);
		}
	}
}
