/*
 * Builds each content line in a buffer: operand methods append their text and a space, and
 * operator appends the operator and a newline, writes the line as Latin-1 bytes and clears the
 * buffer. Numbers share one rounding path, with separate decimal places for lines, fonts, matrices
 * and colours. begin drops pending operands; end only flushes.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

/**
 * Writes content stream operators and their operands, one operator a line,
 * with numbers rounded to the precision of their kind (line, font, matrix,
 * colour).
 */
@AtalaInternal
public class PdfContentStreamWriter {
	private ImageOutputStream stream;
	/**
	 * Precisions are numbers of decimal places passed to BigDecimal.setScale.
	 */
	private int linePrecision = PdfObjectWriter.getOutputPrecision();
	private int fontPrecision = 1;
	private int matrixPrecision = 2;
	private int colorPrecision = 2;
	private StringBuilder line = new StringBuilder();

	public PdfContentStreamWriter(ImageOutputStream stream) {
		this.stream = stream;
	}

	public final void setLinePrecision(int value) {
		linePrecision = value;
	}

	public final void setFontPrecision(int value) {
		fontPrecision = value;
	}

	public final void setMatrixPrecision(int value) {
		matrixPrecision = value;
	}

	public final void setColorPrecision(int value) {
		colorPrecision = value;
	}

	public void begin() {
		line.setLength(0);
	}

	public void end() throws IOException {
		stream.flush();
	}

	private void operand(String text) {
		line.append(text).append(' ');
	}

	/**
	 * Rounds half up, then strips trailing zeros: 1.2345 at precision 2 gives "1.23", and 10.0
	 * gives "10". NaN or infinite values throw NumberFormatException from BigDecimal.valueOf.
	 */
	private void number(double value, int precision) {
		String text = BigDecimal.valueOf(value).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros()
				.toPlainString();
		operand(text.equals("-0") ? "0" : text);
	}

	public void lineNumber(double value) {
		number(value, linePrecision);
	}

	public void fontNumber(double value) {
		number(value, fontPrecision);
	}

	public void matrixNumber(double value) {
		number(value, matrixPrecision);
	}

	public void colorNumber(double value) {
		number(value, colorPrecision);
	}

	public void integer(int value) {
		operand(Integer.toString(value));
	}

	public void matrix(PdfTransform transform) {
		for (double v : transform.getMatrix())
			matrixNumber(v);
	}

	public void name(String name) {
		StringBuilder sb = new StringBuilder("/");
		// Characters outside Latin-1 become '?' here; bytes outside 33..126, '#' and delimiters
		// are written as #XX, so "A B" becomes "/A#20B".
		for (byte b : name.getBytes(StandardCharsets.ISO_8859_1)) {
			int c = b & 0xff;
			if (c < 33 || c > 126 || c == '#' || PdfCharUtil.isDelimiter(c))
				sb.append(String.format("#%02X", c));
			else
				sb.append((char) c);
		}
		operand(sb.toString());
	}

	/**
	 * Writes a string of character codes: a literal string when every code is
	 * one byte, else a hex string of two bytes a code.
	 */
	public void string(String codes) {
		boolean wide = false;
		for (int i = 0; i < codes.length(); i++)
			wide |= codes.charAt(i) > 255;
		StringBuilder sb = new StringBuilder();
		if (wide) {
			sb.append('<');
			for (int i = 0; i < codes.length(); i++)
				sb.append(String.format("%04X", (int) codes.charAt(i)));
			sb.append('>');
		} else {
			sb.append('(');
			for (int i = 0; i < codes.length(); i++) {
				char c = codes.charAt(i);
				// Parentheses and backslash are escaped, other bytes outside 32..126 go octal:
				// "Aé" becomes "(A\351)".
				if (c == '(' || c == ')' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 32 || c > 126)
					sb.append(String.format("\\%03o", (int) c));
				else
					sb.append(c);
			}
			sb.append(')');
		}
		operand(sb.toString());
	}

	/**
	 * Writes an array of strings and kerning numbers (for TJ), or of numbers.
	 */
	public void array(List<?> items, boolean dash) {
		// The '[' goes straight into the buffer so no space follows it; items neither String nor
		// Number are skipped.
		line.append('[');
		for (Object item : items) {
			if (item instanceof String)
				string((String) item);
			else if (item instanceof Number)
				number(((Number) item).doubleValue(), dash ? linePrecision : fontPrecision);
		}
		// Removes the space left by the last item, giving "[(a) 120]"; an empty list leaves '['
		// last and gives "[]".
		if (line.charAt(line.length() - 1) == ' ')
			line.setLength(line.length() - 1);
		operand("]");
	}

	public void operator(String op) throws IOException {
		line.append(op).append('\n');
		stream.write(line.toString().getBytes(StandardCharsets.ISO_8859_1));
		line.setLength(0);
	}
}
