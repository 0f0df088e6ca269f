/*
 * Base of the high-level actions, and the step that turns an action read from a file into them.
 * FromMLPdfAction picks a subclass converter by the action's runtime type. An action of any other
 * kind adds only the actions chained after it, through fromNext, which passes each chained action
 * back into FromMLPdfAction. Converting back to the file form is left to each subclass.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.ObjectRepairContext;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.Bead;
import com.ixleza.pdfdoc.midlevel.ExplicitDestination;
import com.ixleza.pdfdoc.midlevel.HideAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.NamedAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResetFormAction;
import com.ixleza.pdfdoc.midlevel.SoundAction;
import com.ixleza.pdfdoc.midlevel.UriAction;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

/**
 * An action performed when a bookmark or a link is clicked or the document
 * is opened.
 */
public abstract class PdfAction implements Validatable {
	public abstract PdfActionType getActionType();

	@AtalaInternal
	public abstract Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer);

	/**
	 * Adds the action read from the file, and the actions chained after it, to
	 * the list; actions of a kind not known are left out.
	 */
	@AtalaInternal
	public static void FromMLPdfAction(PdfDocument doc, Action action, PdfActionList actions) {
		// A Bead is excluded here, though it is an ExplicitDestination, so that a bead is not
		// taken for a go-to.
		if (action instanceof ExplicitDestination && !(action instanceof Bead))
			PdfGoToViewAction.fromMLPdfGoToAction(doc, (ExplicitDestination) action, actions);
		else if (action instanceof UriAction)
			PdfURIAction.fromMLPdfUriAction(doc, (UriAction) action, actions);
		else if (action instanceof JavaScriptAction)
			PdfJavaScriptAction.fromMLPdfJavaScriptAction(doc, (JavaScriptAction) action, actions);
		else if (action instanceof NamedAction)
			PdfNamedAction.fromMLPdfNamedAction(doc, (NamedAction) action, actions);
		else if (action instanceof SoundAction)
			PdfSoundAction.fromMLPdfSoundAction(doc, (SoundAction) action, actions);
		else if (action instanceof HideAction)
			PdfShowHideAction.fromMLPdfHideAction(doc, (HideAction) action, actions);
		else if (action instanceof ResetFormAction)
			PdfResetFormAction.fromMLPdfResetFormAction(doc, (ResetFormAction) action, actions);
		else if (action != null)
			fromNext(doc, action, actions);
	}

	/**
	 * Adds the actions chained after the action to the list.
	 */
	static void fromNext(PdfDocument doc, Action action, PdfActionList actions) {
		// A null /Next means there is no chain, and entries that are not actions are skipped.
		// Chained actions are appended in their /Next order, each with its own chain followed
		// depth-first.
		if (action.getNext() != null)
			for (Object next : action.getNext())
				if (next instanceof Action)
					FromMLPdfAction(doc, (Action) next, actions);
	}

	/**
	 * A context that is already a RepairContext is kept as it is. Any other object, such as a
	 * document, is wrapped, so that ObjectRepairContext can later find its page count.
	 */
	public RepairContext makeRepairContext(Object context) {
		return context instanceof RepairContext ? (RepairContext) context : new ObjectRepairContext(context);
	}

	/**
	 * No problems are reported at this level.
	 */
	public void validate(ProblemList problems, RepairContext context) {
	}
}
