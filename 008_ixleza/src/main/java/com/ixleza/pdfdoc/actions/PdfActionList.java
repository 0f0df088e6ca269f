package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.OutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;

/**
 * Actions performed one after the other.
 */
public class PdfActionList extends ArrayList<PdfAction> implements Validatable {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the actions of an outline item: a go-to for its destination,
	 *         then its action with the actions chained after it
	 */
	@AtalaInternal
	public static PdfActionList fromMLPdfOutlineItem(PdfDocument doc, OutlineItem item) {
		PdfActionList result = new PdfActionList();
		if (item.getDest() != null) {
			PdfDestination dest = PdfDestination.fromMLPdfDestination(doc, item.getDest());
			if (dest != null)
				result.add(new PdfGoToViewAction(dest));
		}
		PdfAction.FromMLPdfAction(doc, item.getA(), result);
		return result;
	}

	/**
	 * @return the first action with the others chained after it (/Next), or
	 *         null when the list is empty
	 */
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer) {
		if (isEmpty())
			return null;
		Action first = get(0).toMLPdfAction(catalog, writer);
		if (size() > 1) {
			PdfList next = new PdfList();
			for (int i = 1; i < size(); i++)
				next.add(get(i).toMLPdfAction(catalog, writer));
			first.setNext(next);
		}
		return first;
	}

	public RepairContext makeRepairContext(Object context) {
		return context instanceof RepairContext ? (RepairContext) context
				: new com.ixleza.pdfdoc.ObjectRepairContext(context);
	}

	public void validate(ProblemList problems, RepairContext context) {
		for (PdfAction action : this)
			action.validate(problems, action.makeRepairContext(context));
	}
}
