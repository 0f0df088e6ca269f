package com.ixleza.validation;

import com.ixleza.pdfdoc.midlevel.RepairChooserAdapter;
import com.ixleza.pdfdoc.midlevel.RepairReporterListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The problems found, which are repaired as a chooser decides.
 */
public class ProblemList implements Iterable<BaseProblem> {
	private ArrayList<BaseProblem> problems = new ArrayList<BaseProblem>();
	private ArrayList<RepairReporterListener> repairedListeners = new ArrayList<RepairReporterListener>();

	public void add(BaseProblem problem) {
		problems.add(problem);
	}

	public int size() {
		return problems.size();
	}

	@Override
	public Iterator<BaseProblem> iterator() {
		return problems.iterator();
	}

	public void addProblemRepairedListener(RepairReporterListener listener) {
		repairedListeners.add(listener);
	}

	/**
	 * Repairs each problem the chooser chooses, tells the listeners and takes
	 * it from the list.
	 */
	public void repair(RepairChooserAdapter chooser) {
		for (Iterator<BaseProblem> e = problems.iterator(); e.hasNext();) {
			BaseProblem problem = e.next();
			if (!chooser.chooseRepair(problem))
				continue;
			problem.repair();
			e.remove();
			for (RepairReporterListener listener : repairedListeners)
				listener.problemRepaired(problem);
		}
	}
}
