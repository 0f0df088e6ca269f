package com.ixleza.validation;

/**
 * A problem found in an object: its name, what it is and what its repair
 * costs, and how it is repaired.
 */
public abstract class BaseProblem {
	private String name;
	private String description;
	private Object consequences;

	protected BaseProblem(String name, String description, Object consequences) {
		this.name = name;
		this.description = description;
		this.consequences = consequences;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	/**
	 * @return what the repair costs, such as a PdfRepairConsequences
	 */
	public final Object getConsequences() {
		return consequences;
	}

	/**
	 * @return the object that has the problem
	 */
	public abstract Object getSource();

	/**
	 * Repairs the problem.
	 */
	public abstract void repair();

	@Override
	public String toString() {
		return name + ": " + description;
	}
}
