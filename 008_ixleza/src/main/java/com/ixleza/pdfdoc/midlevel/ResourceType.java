package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of named resources of a resource dictionary.
 */
@AtalaInternal
public enum ResourceType {
	EXT_G_STATE, COLOR_SPACE, PATTERN, SHADING, X_OBJECT, FONT, PROC_SET, PROPERTIES
}
