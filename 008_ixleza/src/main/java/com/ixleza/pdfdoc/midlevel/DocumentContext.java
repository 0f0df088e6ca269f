package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * What all parsers share: the operator table of the file structure.
 */
@AtalaInternal
public final class DocumentContext {
	private static final ParserProcs PROCS = new ParserProcs();

	private DocumentContext() {
	}

	public static ParserProcs getProcs() {
		return PROCS;
	}
}
