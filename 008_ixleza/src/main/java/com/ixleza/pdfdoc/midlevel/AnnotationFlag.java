package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The bits of an annotation's /F entry, in bit order (the first is bit 1).
 */
@AtalaInternal
public enum AnnotationFlag {
	INVISIBLE, HIDDEN, PRINT, NO_ZOOM, NO_ROTATE, NO_VIEW, READ_ONLY, LOCKED, TOGGLE_NO_VIEW
}
