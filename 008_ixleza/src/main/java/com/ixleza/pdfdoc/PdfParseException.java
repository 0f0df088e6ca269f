/*
 * A PdfException subtype whose no-argument constructor passes a fixed message, built once at class
 * load by decode; the other constructor passes the caller's message through unchanged.
 */
package com.ixleza.pdfdoc;

public class PdfParseException extends PdfException {
	private static final long serialVersionUID = 1L;

	private static final String MESSAGE = decode("");

	/**
	 * Decodes an obfuscated message string.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// Each character is XORed with one of five masks picked by its index modulo 5, so index 7
		// takes the mask for remainder 2.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 120;
				break;
			case 1:
				mask = 63;
				break;
			case 2:
				mask = 73;
				break;
			case 3:
				mask = 111;
				break;
			default:
				mask = 52;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	public PdfParseException() {
		super(MESSAGE);
	}

	public PdfParseException(String message) {
		super(message);
	}
}
