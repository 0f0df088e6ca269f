package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.products.AtalaInternal;

/**
 * Maps one string to another, such as a font name to its resource name.
 */
@AtalaInternal
public interface StringMappingFunc {
	String map(String value);
}
