package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.products.AtalaInternal;

/**
 * The actions of an annotation or field, by the event that triggers them.
 */
public class AnnotationAdditionalActions {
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
