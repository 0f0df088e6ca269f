package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * JavaScript actions run one after the other.
 */
public class PdfJavaScriptActionList extends ArrayList<PdfJavaScriptAction> {
	private static final long serialVersionUID = 1L;

	public PdfJavaScriptActionList() {
	}

	/**
	 * @param actions the actions, of which the JavaScript ones are taken
	 */
	public PdfJavaScriptActionList(PdfActionList actions) {
		for (PdfAction action : actions)
			if (action instanceof PdfJavaScriptAction)
				add((PdfJavaScriptAction) action);
	}

	/**
	 * @return the first action with the others chained after it, or null when
	 *         the list is empty
	 */
	@AtalaInternal
	public JavaScriptAction toJSActionList(PdfCatalog catalog, PdfDocumentWriter writer) {
		PdfActionList actions = new PdfActionList();
		actions.addAll(this);
		return (JavaScriptAction) actions.toMLPdfAction(catalog, writer);
	}
}
