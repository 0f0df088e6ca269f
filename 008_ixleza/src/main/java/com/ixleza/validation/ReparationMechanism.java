package com.ixleza.validation;

/**
 * How a problem of an object of type T is repaired in a context of type C.
 */
public abstract class ReparationMechanism<T, C> {
	public abstract void task(Problem<T, C> problem, C context);
}
