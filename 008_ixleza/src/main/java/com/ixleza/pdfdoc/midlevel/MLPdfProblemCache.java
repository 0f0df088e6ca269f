package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;

/**
 * The problems found in the objects of a PDF file as it is opened, by the
 * object that has them.
 */
@AtalaInternal
public class MLPdfProblemCache extends ProblemCache {
	/**
	 * Told of each problem repaired.
	 */
	public interface RepairReporter {
		void problemRepaired(Object target, BaseProblem problem);
	}

	/**
	 * Decides whether a problem of an object is repaired.
	 */
	public interface ExtendedRepairChooser {
		boolean chooseRepair(Object target, BaseProblem problem);
	}
}
