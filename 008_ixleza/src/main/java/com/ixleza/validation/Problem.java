package com.ixleza.validation;

/**
 * A problem of an object of type T, repaired in a context of type C by its
 * reparation mechanism.
 */
public class Problem<T, C> extends BaseProblem {
	private T source;
	private C context;
	private ReparationMechanism<T, C> mechanism;

	public Problem(T source, String name, String description, Object consequences, C context,
			ReparationMechanism<T, C> mechanism) {
		super(name, description, consequences);
		this.source = source;
		this.context = context;
		this.mechanism = mechanism;
	}

	@Override
	public T getSource() {
		return source;
	}

	public final C getContext() {
		return context;
	}

	@Override
	public void repair() {
		mechanism.task(this, context);
	}
}
