package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.stream.ImageInputStream;

/**
 * The lexer of PDF files: reads tokens (numbers, names, strings, delimiters and
 * keywords) from a stream, and finds the header and the cross-reference start.
 */
@AtalaInternal
public class PdfCharUtil {
	private static final int HEADER_SEARCH = 1024;
	private static final int TRAILER_SEARCH = 2048;

	private ImageInputStream stream;

	public PdfCharUtil(ImageInputStream stream) {
		this.stream = stream;
	}

	public final ImageInputStream getStream() {
		return stream;
	}

	public final void seekTo(long offset) throws IOException {
		stream.seek(offset);
	}

	public static boolean pdfIsOctalDigit(char c) {
		return c >= '0' && c <= '7';
	}

	public static boolean isWhitespace(int c) {
		return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == 0;
	}

	public static boolean isDelimiter(int c) {
		return c == '(' || c == ')' || c == '<' || c == '>' || c == '[' || c == ']' || c == '{' || c == '}'
				|| c == '/' || c == '%';
	}

	/**
	 * Reads the next token.
	 * 
	 * @return the token, or null at the end of the data
	 */
	public PdfToken getToken() throws IOException {
		int c = stream.read();
		while (c >= 0 && isWhitespace(c))
			c = stream.read();
		if (c < 0)
			return null;
		long offset = stream.getStreamPosition() - 1;
		StringBuilder sb = new StringBuilder();
		sb.append((char) c);
		switch (c) {
		case '%':
			for (c = stream.read(); c >= 0 && c != '\r' && c != '\n'; c = stream.read())
				sb.append((char) c);
			break;
		case '(':
			LiteralStringParser literal = new LiteralStringParser(sb);
			while (!literal.getIsDone())
				literal.addChar(stream.read());
			break;
		case '<':
			c = stream.read();
			if (c == '<') {
				sb.append('<');
				break;
			}
			while (c >= 0 && c != '>') {
				sb.append((char) c);
				c = stream.read();
			}
			sb.append('>');
			break;
		case '>':
			c = stream.read();
			if (c == '>')
				sb.append('>');
			else
				unread(c);
			break;
		case '[':
		case ']':
		case '{':
		case '}':
		case ')':
			break;
		default:
			for (c = stream.read(); c >= 0 && !isWhitespace(c) && !isDelimiter(c); c = stream.read())
				sb.append((char) c);
			unread(c);
			break;
		}
		return new PdfToken(offset, sb.toString());
	}

	private void unread(int c) throws IOException {
		if (c >= 0)
			stream.seek(stream.getStreamPosition() - 1);
	}

	/**
	 * @return true when the header "%PDF-" is found near the start of the data
	 */
	public boolean isPdf() throws IOException {
		return approximateVersion() >= 0;
	}

	/**
	 * @return the version written in the file header, or -1 when there is no
	 *         header
	 */
	public double approximateVersion() throws IOException {
		long pos = stream.getStreamPosition();
		try {
			stream.seek(0);
			byte[] head = new byte[HEADER_SEARCH];
			int n = stream.read(head, 0, head.length);
			if (n <= 0)
				return -1;
			String text = new String(head, 0, n, StandardCharsets.ISO_8859_1);
			int at = text.indexOf("%PDF-");
			if (at < 0)
				return -1;
			int end = at + 5;
			while (end < n && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.'))
				end++;
			try {
				return Double.parseDouble(text.substring(at + 5, end));
			} catch (NumberFormatException e) {
				return -1;
			}
		} finally {
			stream.seek(pos);
		}
	}

	/**
	 * @return the length of the stream; one that does not know it is read to
	 *         its end
	 */
	protected final long streamLength() throws IOException {
		long length = stream.length();
		if (length < 0) {
			byte[] skip = new byte[8192];
			while (stream.read(skip) > 0)
				;
			length = stream.getStreamPosition();
		}
		return length;
	}

	/**
	 * Reads the offset written after the last "startxref" keyword and seeks the
	 * stream there.
	 * 
	 * @return false when the keyword or its offset cannot be found
	 */
	public boolean goToXref() throws IOException {
		long length = streamLength();
		long start = Math.max(0, length - TRAILER_SEARCH);
		byte[] tail = new byte[(int) (length - start)];
		stream.seek(start);
		stream.readFully(tail);
		String text = new String(tail, StandardCharsets.ISO_8859_1);
		int at = text.lastIndexOf("startxref");
		if (at < 0)
			return false;
		stream.seek(start + at + 9);
		PdfToken token = getToken();
		if (token == null || token.getTokenType() != TokenType.NUMBER)
			return false;
		long offset;
		try {
			offset = Long.parseLong(token.getText());
		} catch (NumberFormatException e) {
			return false;
		}
		if (offset < 0 || offset >= length)
			return false;
		stream.seek(offset);
		return true;
	}
}
