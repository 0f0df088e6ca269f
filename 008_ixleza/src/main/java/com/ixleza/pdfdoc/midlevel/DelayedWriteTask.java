package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * Writes a copied dictionary, held back while it was copied, once writing
 * reaches the end of the document: the dictionary it refers to (the popup of
 * a markup annotation, a field of a form) has been written by then.
 */
@AtalaInternal
public class DelayedWriteTask<T extends PdfDictionary2> implements TaskHandler<T> {
	/**
	 * @param source the dictionary the copy was made from
	 */
	public DelayedWriteTask(PdfDictionary2 source, Object memo) {
	}

	@Override
	public boolean task(CloneContext context, TaskEvent<T> event) {
		if (event.eventType != CloneTask.END_DOCUMENT)
			return false;
		event.memo.setDelayWriting(false);
		return true;
	}
}
