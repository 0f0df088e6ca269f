package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * An additional-actions dictionary (/AA of an annotation or a field): the
 * actions run on events such as the cursor entering or leaving, kept as its
 * entries.
 */
@AtalaInternal
public class AdditionalActions extends PdfDictionary2 {
	private Action keystroke;

	/**
	 * @return the action run when the user changes a field's value (/K)
	 */
	@PdfProperty(flags = 4, version = 1.3)
	public final Action getK() {
		return keystroke;
	}

	public final void setK(Action value) {
		keystroke = value;
	}
}
