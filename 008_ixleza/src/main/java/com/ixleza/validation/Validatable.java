package com.ixleza.validation;

/**
 * An object that finds its own problems.
 */
public interface Validatable {
	/**
	 * @return the context in which this object's problems are repaired
	 */
	RepairContext makeRepairContext(Object context);

	/**
	 * Adds the problems of this object to the list.
	 */
	void validate(ProblemList problems, RepairContext context);
}
