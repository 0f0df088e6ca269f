package com.ixleza.pdfdoc.repair;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;

import java.util.ArrayList;
import java.util.EventListener;

/**
 * How the problems of a damaged PDF file are repaired as it is opened: which
 * problems are accepted, the most severe repair allowed, and who is told of
 * each problem.
 */
public class RepairOptions {
	/**
	 * Accepts or rejects a problem found in an object, or leaves it to the
	 * options (DEFAULT).
	 */
	public interface ProblemSelector {
		ProblemAction select(Object content, BaseProblem problem);
	}

	/**
	 * Repairs an accepted problem or not, or leaves it to the options (DEFAULT).
	 */
	public interface RepairSelector {
		RepairAction select(Object content, BaseProblem problem);
	}

	/**
	 * Told of each problem that is accepted for repair.
	 */
	public interface ProblemEncounteredListener extends EventListener {
		void problemEncountered(ProblemEvent event);
	}

	private StructureRepairOptions structureOptions = new StructureRepairOptions();
	private PropertyRepairOptions propertyOptions = new PropertyRepairOptions();
	private ArrayRepairOptions arrayOptions = new ArrayRepairOptions();
	private ProblemSelector problemSelector;
	private RepairSelector repairSelector;
	private PdfRepairConsequences.Severity maximumAllowableSeverity = PdfRepairConsequences.Severity.SERIOUS;
	private ArrayList<ProblemEncounteredListener> listeners = new ArrayList<ProblemEncounteredListener>();

	public StructureRepairOptions getStructureOptions() {
		return structureOptions;
	}

	public PropertyRepairOptions getPropertyOptions() {
		return propertyOptions;
	}

	public ArrayRepairOptions getArrayOptions() {
		return arrayOptions;
	}

	public ProblemSelector getProblemSelector() {
		return problemSelector;
	}

	public void setProblemSelector(ProblemSelector value) {
		problemSelector = value;
	}

	public RepairSelector getRepairSelector() {
		return repairSelector;
	}

	public void setRepairSelector(RepairSelector value) {
		repairSelector = value;
	}

	/**
	 * @return the most severe consequences of a repair that is made
	 */
	public PdfRepairConsequences.Severity getMaximumAllowableSeverity() {
		return maximumAllowableSeverity;
	}

	public void setMaximumAllowableSeverity(PdfRepairConsequences.Severity value) {
		maximumAllowableSeverity = value;
	}

	public void addProblemEncounteredListener(ProblemEncounteredListener listener) {
		listeners.add(listener);
	}

	public void fireProblemEncountered(ProblemEvent event) {
		for (ProblemEncounteredListener listener : listeners)
			listener.problemEncountered(event);
	}
}
