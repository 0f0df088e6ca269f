package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.AdditionalActions;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The actions of an annotation or field, by the event that triggers them.
 */
public class AnnotationAdditionalActions {
	private final PdfActionList onFieldValueChanging = new PdfActionList();

	/**
	 * @return the actions run when the user changes the field's value (/K)
	 */
	public final PdfActionList getOnFieldValueChanging() {
		return onFieldValueChanging;
	}

	/**
	 * Takes the actions of an additional-actions dictionary read from the file.
	 */
	@AtalaInternal
	public void fromMLAdditionalActions(PdfDocument doc, AdditionalActions actions) {
		if (actions != null)
			PdfAction.FromMLPdfAction(doc, actions.getK(), onFieldValueChanging);
	}

	/**
	 * @return the list, with the action read from the file and the actions
	 *         chained after it added
	 */
	@AtalaInternal
	public static PdfActionList fromAction(PdfDocument doc, Action action, PdfActionList actions) {
		PdfAction.FromMLPdfAction(doc, action, actions);
		return actions;
	}
}
