package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.products.AtalaInternal;

/**
 * A word with the whitespace after it, and the widths of both in the style
 * they were measured in.
 */
@AtalaInternal
public class MeasuredWord {
	private String word;
	private double length;
	private String whitespace;
	private double whitespaceLength;

	public final String getWord() {
		return word;
	}

	public final void setWord(String value) {
		word = value;
	}

	public final double getLength() {
		return length;
	}

	public final void setLength(double value) {
		length = value;
	}

	public final String getWhitespace() {
		return whitespace;
	}

	public final void setWhitespace(String value) {
		whitespace = value;
	}

	public final double getWhitespaceLength() {
		return whitespaceLength;
	}

	public final void setWhitespaceLength(double value) {
		whitespaceLength = value;
	}
}
