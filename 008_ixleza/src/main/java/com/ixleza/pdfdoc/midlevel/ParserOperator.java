package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.internals.ProcBinding;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/**
 * An operator of the object parser that calls a method bound to it, with the
 * parser as its argument.
 */
@AtalaInternal
public class ParserOperator extends ProcedureObject {
	private final ProcBinding binding;

	/**
	 * terminal is passed to ProcedureObject unchanged; the binding runs each time the operator
	 * executes.
	 */
	public ParserOperator(ProcBinding binding, boolean terminal) {
		super(terminal);
		this.binding = binding;
	}

	@Override
	public void execute(PdfObjectParser parser) throws IOException {
		binding.invoke(parser);
	}
}
