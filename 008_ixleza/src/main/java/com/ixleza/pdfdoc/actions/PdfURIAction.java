/*
 * Wraps a non-null URI as an action, turns it into a mid-level UriAction for writing, and reads
 * one back from a file.
 */
package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.UriAction;
import com.ixleza.products.AtalaInternal;

import java.net.URI;

/**
 * Opens a URI.
 */
public class PdfURIAction extends PdfAction {
	private URI uri;

	public PdfURIAction(URI uri) {
		if (uri == null)
			throw new IllegalArgumentException();
		this.uri = uri;
	}

	@Override
	public PdfActionType getActionType() {
		return PdfActionType.URI;
	}

	public final URI getURI() {
		return uri;
	}

	@AtalaInternal
	@Override
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocumentWriter writer) {
		UriAction action = new UriAction();
		action.setURI(uri);
		return action;
	}

	@AtalaInternal
	public static void fromMLPdfUriAction(PdfDocument doc, UriAction action, PdfActionList actions) {
		// A UriAction without a URI adds nothing, but its chained actions are still read.
		if (action.getURI() != null)
			actions.add(new PdfURIAction(action.getURI()));
		fromNext(doc, action, actions);
	}
}
