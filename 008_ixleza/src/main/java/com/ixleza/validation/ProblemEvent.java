/*
 * Carries one found problem to listeners, with the reporting object as the event source.
 */
package com.ixleza.validation;

import java.util.EventObject;

/**
 * Tells of a problem found.
 */
public class ProblemEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private BaseProblem problem;

	public ProblemEvent(Object source, BaseProblem problem) {
		super(source);
		this.problem = problem;
	}

	public final BaseProblem getProblem() {
		return problem;
	}
}
