/*
 * Maps each file-structure keyword to a procedure that works on the parser's operand stack:
 * openers push a mark, closers pop back through it and build the container, obj and R turn two
 * numbers into a reference, endobj fills it, and stream locates the stream data and moves past it.
 * endobj and startxref are registered as terminal; endstream, trailer and startxref do nothing
 * themselves.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;

/**
 * The operators of the file structure (dictionaries, arrays, object
 * definitions, references, streams, trailer), by keyword.
 */
@AtalaInternal
public class DefaultParserProcs implements ParserProcs {
	/**
	 * Shared null object; >> leaves out any entry whose value has this type.
	 */
	static final PdfObject NULL = new PdfObject() {
		@Override
		public PdfObjectType getType() {
			return PdfObjectType.NULL;
		}
	};

	private HashMap<String, ProcedureObject> procs = new HashMap<String, ProcedureObject>();

	public DefaultParserProcs() {
		put("<<", false, p -> p.push(new MarkObject(MarkType.DICTIONARY)));
		put(">>", false, p -> {
			PdfObject[] items = p.popThroughMark(MarkType.DICTIONARY);
			PdfDictionary dict = new PdfDictionary();
			// Items pair as key, value; an odd last item is ignored and a null value drops its
			// key, so items k1, 1, k2, null, k3 give one entry, k1.
			for (int i = 0; i + 1 < items.length; i += 2) {
				if (!(items[i] instanceof PdfString))
					throw new PdfParseException();
				if (items[i + 1].getType() != PdfObjectType.NULL)
					dict.put((PdfString) items[i], items[i + 1]);
			}
			p.push(dict);
		});
		put("[", false, p -> p.push(new MarkObject(MarkType.ARRAY)));
		put("]", false, p -> p.push(new PdfArray(p.popThroughMark(MarkType.ARRAY))));
		put("obj", false, p -> {
			// The generation is on top: for 12 0 obj it pops 0, then 12.
			int generation = number(p.pop());
			p.push(new PdfIndirectRef(number(p.pop()), generation));
		});
		put("endobj", true, p -> {
			PdfObject value = p.pop();
			PdfIndirectRef definition = (PdfIndirectRef) p.pop();
			definition.setObject(value);
			p.push(definition);
		});
		put("R", false, p -> {
			int generation = number(p.pop());
			p.push(new PdfIndirectRef(number(p.pop()), generation));
		});
		put("stream", false, DefaultParserProcs::skipStreamData);
		put("endstream", false, p -> {
		});
		put("null", false, p -> p.push(NULL));
		put("trailer", false, p -> {
		});
		put("startxref", true, p -> {
		});
	}

	@Override
	public PdfObject get(String keyword) {
		return procs.get(keyword);
	}

	private interface Operator {
		void execute(PdfObjectParser parser) throws IOException;
	}

	private void put(String keyword, boolean terminal, Operator operator) {
		procs.put(keyword, new ProcedureObject(terminal) {
			@Override
			public void execute(PdfObjectParser parser) throws IOException {
				operator.execute(parser);
			}
		});
	}

	private static int number(PdfObject obj) {
		if (!(obj instanceof PdfNumber))
			throw new PdfParseException();
		return ((PdfNumber) obj).getIValue();
	}

	/**
	 * Marks the dictionary on the stack as a stream, notes where its data lie
	 * and moves past them: by its direct /Length when "endstream" follows there,
	 * else by looking for "endstream".
	 */
	private static void skipStreamData(PdfObjectParser parser) throws IOException {
		if (!(parser.index(0) instanceof PdfDictionary))
			throw new PdfParseException();
		PdfDictionary dict = (PdfDictionary) parser.index(0);
		ImageInputStream in = parser.stream;
		// The end of line after stream is CR LF or LF; a lone CR is also consumed, and any other
		// byte is put back as the first data byte.
		int c = in.read();
		if (c == '\r')
			c = in.read();
		if (c != '\n' && c >= 0)
			in.seek(in.getStreamPosition() - 1);
		long start = in.getStreamPosition();
		long length = -1;
		PdfObject lengthObj = dict.get("Length");
		// Only a direct non-negative number is used, and only when endstream is the next token at
		// start plus /Length; otherwise the data are searched.
		if (lengthObj instanceof PdfNumber && ((PdfNumber) lengthObj).getValue() >= 0) {
			length = (long) ((PdfNumber) lengthObj).getValue();
			in.seek(start + length);
			PdfToken token = parser.getScanner().getToken();
			if (token == null || !token.getText().equals("endstream"))
				length = -1;
		}
		if (length < 0 && (length = findDataLength(in, start)) < 0)
			throw new PdfParseException();
		dict.setIsStream(true);
		dict.setStreamStart(start);
		dict.setStreamLength(length);
	}

	/**
	 * Looks for "endstream" from the start of the data.
	 * 
	 * @return the length of the data, up to the end of line before
	 *         "endstream", where the stream is left; -1 when no "endstream"
	 *         follows
	 */
	static long findDataLength(ImageInputStream in, long start) throws IOException {
		in.seek(start);
		// No endstream gives -1 - start, negative for any start of 0 or more.
		long length = findEndstream(in) - start;
		if (length < 0)
			return -1;
		// the end of line before "endstream" is not data
		if (length > 0 && readBack(in, start + length - 1) == '\n')
			length--;
		// With ABC, CR, LF before endstream the LF check above leaves 4 and this CR check 3.
		if (length > 0 && readBack(in, start + length - 1) == '\r')
			length--;
		in.seek(start + length);
		return length;
	}

	private static int readBack(ImageInputStream in, long pos) throws IOException {
		in.seek(pos);
		return in.read();
	}

	private static long findEndstream(ImageInputStream in) throws IOException {
		byte[] keyword = "endstream".getBytes("ISO-8859-1");
		int matched = 0;
		for (int c = in.read(); c >= 0; c = in.read()) {
			// A byte that breaks a partial match restarts it at 1 when it is e, else at 0; the
			// result is the position of the match's first byte.
			if (c == keyword[matched]) {
				if (++matched == keyword.length)
					return in.getStreamPosition() - keyword.length;
			} else
				matched = c == keyword[0] ? 1 : 0;
		}
		return -1;
	}
}
