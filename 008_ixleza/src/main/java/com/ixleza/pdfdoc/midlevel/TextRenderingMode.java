package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The text rendering modes of the Tr operator, in the order of their numbers.
 */
@AtalaInternal
public enum TextRenderingMode {
	FILL, STROKE, FILL_STROKE, INVISIBLE, FILL_CLIP, STROKE_CLIP, FILL_STROKE_CLIP, CLIP;

	public int value() {
		return ordinal();
	}
}
