/*
 * Wraps a page destination as an action. toMLPdfAction turns it into a mid-level explicit
 * destination whose page is resolved through a GoToViewPageResolver built from this action and the
 * catalog. fromMLPdfGoToAction reads one back from a file, then adds the actions chained after it.
 * validate reports an indexed destination page past the document's end and offers a repair that
 * moves it to the last page.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * Goes to a view of a page of the document.
 */
public class PdfGoToViewAction extends PdfAction {
	/**
	 * Never null: the constructor rejects null and there is no setter, though the repair in
	 * validate can change the page it points at.
	 */
	private PdfDestination destination;

	public PdfGoToViewAction(PdfDestination destination) {
		if (destination == null)
			throw new IllegalArgumentException();
		this.destination = destination;
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.GO_TO_VIEW;
	}

	public final PdfDestination getDestination() {
		return destination;
	}

	@AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer) {
		ExplicitDestination action = new ExplicitDestination();
		action.setD(destination.toMLPdfDestination(new GoToViewPageResolver(this, catalog)));
		return action;
	}

	@AtalaInternal
	public static void fromMLPdfGoToAction(PdfDocument doc, ExplicitDestination action, PdfActionList actions) {
		// With no /D, or one fromMLPdfDestination cannot read, no go-to action is added, but
		// fromNext still reads the chained actions.
		if (action.getD() != null) {
			PdfDestination dest = PdfDestination.fromMLPdfDestination(doc, action.getD());
			if (dest != null)
				actions.add(new PdfGoToViewAction(dest));
		}
		fromNext(doc, action, actions);
	}

	/**
	 * Reports a destination page that is not in the document; the repair
	 * takes the last page.
	 */
	@Override
	public void validate(ProblemList problems, RepairContext context) {
		// Only indexed page references are checked, and only when the context knows the page
		// count; any other reference or context is not reported.
		if (!(context instanceof ObjectRepairContext) || !(destination.getPage() instanceof PdfIndexedPageReference))
			return;
		final int pageCount = ((ObjectRepairContext) context).getPageCount();
		int index = ((PdfIndexedPageReference) destination.getPage()).getPageIndex();
		// Indexes are zero-based, so with 3 pages an index of 3 or 5 is reported and repaired to
		// page 2. A page count of 0 skips the check, since there is then no last page and
		// pageCount - 1 would be -1.
		if (pageCount > 0 && index >= pageCount)
			problems.add(new Problem<PdfGoToViewAction, RepairContext>(this, "DestinationPageMissing",
					"the destination's page " + index + " is not in the document of " + pageCount + " pages",
					PdfRepairConsequences.serious(""), context,
					new ReparationMechanism<PdfGoToViewAction, RepairContext>() {
						@Override
						public void task(Problem<PdfGoToViewAction, RepairContext> problem, RepairContext c) {
							// The page count is captured from validate, so the repair uses the
							// count at the time the problem was found.
							problem.getSource().getDestination().setPage(new PdfIndexedPageReference(pageCount - 1));
						}
					}));
	}
}
