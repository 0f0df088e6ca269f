/*
 * Turns the tokens of a content stream into Operation items on a display list, one per operator
 * keyword, in stream order. run gathers numbers, names, strings and nested arrays as operands
 * until a WORD token closes the operation. Each Operation later replays itself through a
 * PdfContentStreamWriter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads the operators of a content stream, with their operands, into a
 * display list, as they are written.
 */
@AtalaInternal
public class PageContentInterpreter {
	private final PdfCharUtil scanner;
	private final PdfDisplayListWriter graphics = new PdfDisplayListWriter();

	public PageContentInterpreter(PdfDocument document, PdfXrefTable xrefTable, ImageInputStream stream,
			PdfCharUtil scanner) {
		this.scanner = scanner;
	}

	/**
	 * Reads the operators to the end of the stream.
	 */
	public void run() throws IOException {
		List<Object> operands = new ArrayList<Object>();
		Deque<List<Object>> arrays = new ArrayDeque<List<Object>>();
		for (PdfToken token = scanner.getToken(); token != null; token = scanner.getToken()) {
			// While an array is open, values go into the innermost one, so "[1 [2]]" gives the
			// operand [1.0, [2.0]].
			List<Object> target = arrays.isEmpty() ? operands : arrays.peek();
			String text = token.getText();
			switch (token.getTokenType()) {
			case NUMBER:
				target.add(Double.valueOf(text));
				break;
			case NAME:
				// Drops the leading slash, so "/F1" becomes the name F1.
				target.add(PdfName2.fromString(text.substring(1)));
				break;
			case STRING:
			case HEX_ARRAY:
				target.add(text.substring(1, text.length() - 1));
				break;
			case L_BRACKET:
				arrays.push(new ArrayList<Object>());
				break;
			case R_BRACKET:
				// The closed array goes to its parent, the next open array or the operand list,
				// not to the target picked before the pop.
				List<Object> array = arrays.pop();
				(arrays.isEmpty() ? operands : arrays.peek()).add(array);
				break;
			case WORD:
				graphics.getDisplayList().add(new Operation(text, operands));
				// A fresh list is needed because the Operation keeps the old one, so the operands
				// of "1 0 0 RG" belong to RG alone.
				operands = new ArrayList<Object>();
				break;
			default:
				break;
			}
		}
	}

	public final PdfDisplayListWriter getGraphics() {
		return graphics;
	}

	/** An operator as read, with its operands. */
	private static class Operation implements DisplayListItem {
		private final String operator;
		private final List<Object> operands;

		Operation(String operator, List<Object> operands) {
			this.operator = operator;
			this.operands = operands;
		}

		@Override
		public void rip(PdfContentStreamWriter writer) throws IOException {
			for (Object operand : operands) {
				// Numbers use line precision, and arrays are written with dash set, so their
				// numbers do too; any other operand is cast to String.
				if (operand instanceof Double)
					writer.lineNumber((Double) operand);
				else if (operand instanceof PdfName2)
					writer.name(((PdfName2) operand).getName());
				else if (operand instanceof List)
					writer.array((List<?>) operand, true);
				else
					writer.string((String) operand);
			}
			writer.operator(operator);
		}
	}
}
