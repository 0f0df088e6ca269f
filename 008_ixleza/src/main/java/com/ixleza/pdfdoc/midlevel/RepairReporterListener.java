package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * Tells a reporter of each problem of a cached target that is repaired.
 */
@AtalaInternal
public class RepairReporterListener {
	private final ProblemCache cache;
	private final MLPdfProblemCache.RepairReporter reporter;
	private final Object target;

	public RepairReporterListener(ProblemCache cache, MLPdfProblemCache.RepairReporter reporter, Object target) {
		this.cache = cache;
		this.reporter = reporter;
		this.target = target;
	}

	public void problemRepaired(BaseProblem problem) {
		reporter.problemRepaired(target, problem);
	}
}
