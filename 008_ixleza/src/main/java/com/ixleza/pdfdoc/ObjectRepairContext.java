package com.ixleza.pdfdoc;

import com.ixleza.validation.RepairContext;

/**
 * The repair context of an object validated within another object (a
 * document, or the context of its owner).
 */
public class ObjectRepairContext extends RepairContext {
	private final Object context;

	public ObjectRepairContext(Object context) {
		this.context = context;
	}

	public final Object getContext() {
		return context;
	}

	/**
	 * @return the number of pages of the document the context lies in, or -1
	 *         when it lies in none
	 */
	public final int getPageCount() {
		Object c = context;
		while (c instanceof ObjectRepairContext)
			c = ((ObjectRepairContext) c).context;
		if (c instanceof PdfDocument)
			return ((PdfDocument) c).getPages().size();
		if (c instanceof com.ixleza.pdfdoc.generating.PdfGeneratedDocument)
			return ((com.ixleza.pdfdoc.generating.PdfGeneratedDocument) c).getPages().size();
		return -1;
	}
}
