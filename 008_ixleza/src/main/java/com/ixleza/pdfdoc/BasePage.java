package com.ixleza.pdfdoc;

/**
 * A page of a document's page list.
 */
public abstract class BasePage {
	protected BasePage() {
	}
}
