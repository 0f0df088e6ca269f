package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The operators of a content stream, in order, kept until they are written.
 * A display list can hold other display lists.
 */
@AtalaInternal
public class MLPdfDisplayList extends ArrayList<DisplayListItem> implements DisplayListItem {
	private static final long serialVersionUID = 1L;

	public MLPdfDisplayList() {
	}

	@Override
	public void rip(PdfContentStreamWriter writer) throws IOException {
		for (DisplayListItem item : this)
			item.rip(writer);
	}
}
