package com.ixleza.products;

/**
 * Base class of the tokens that product classes hand to {@link ProductMetadata}.
 */
@AtalaInternal
public abstract class ProductToken {
	protected ProductToken() {
	}
}
