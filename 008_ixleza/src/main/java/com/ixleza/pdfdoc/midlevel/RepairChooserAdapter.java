/*
 * Binds a chooser to one target so a problem can be decided from the problem alone. Without a
 * chooser, every problem counts as chosen for repair.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * Asks a chooser whether a problem of a cached target is repaired.
 */
@AtalaInternal
public class RepairChooserAdapter {
	private final ProblemCache cache;
	private final MLPdfProblemCache.ExtendedRepairChooser chooser;
	private final Object target;

	public RepairChooserAdapter(ProblemCache cache, MLPdfProblemCache.ExtendedRepairChooser chooser, Object target) {
		this.cache = cache;
		this.chooser = chooser;
		this.target = target;
	}

	public boolean chooseRepair(BaseProblem problem) {
		return chooser == null || chooser.chooseRepair(target, problem);
	}
}
