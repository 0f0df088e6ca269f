package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The values of a form's /Q entry, written as their number (the ordinal).
 */
@AtalaInternal
public enum Justification {
	LEFT_JUSTIFIED, CENTERED, RIGHT_JUSTIFIED
}
