package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What a writer does with an object that needs a newer PDF version than the
 * document's.
 */
@AtalaInternal
public enum VersionMismatchAction {
	/**
	 * Add new constants at the end, so existing ordinals stay the same.
	 */
	THROW, IGNORE, REWRITE
}
