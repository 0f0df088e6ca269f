package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * An operator of the object parser (a keyword or delimiter such as "obj",
 * "R" or "&gt;&gt;"), executed on the parser's stack.
 */
@AtalaInternal
public abstract class ProcedureObject extends PdfObject {
	private boolean terminal;

	protected ProcedureObject(boolean terminal) {
		this.terminal = terminal;
	}

	@Override
	public PdfObjectType getType() {
		return PdfObjectType.PROCEDURE;
	}

	/**
	 * @return true when the parser stops after this operator
	 */
	public final boolean isTerminal() {
		return terminal;
	}

	public abstract void execute(PdfObjectParser parser) throws IOException;
}
