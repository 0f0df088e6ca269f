package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The resources of content that has none of its own: every name is unknown.
 */
@AtalaInternal
public class DefaultResourceProvider implements PdfFormInterface {
	@Override
	public Object getResource(ResourceType type, String name) {
		return null;
	}

	@Override
	public Object getResourceClass(ResourceType type) {
		return null;
	}
}
