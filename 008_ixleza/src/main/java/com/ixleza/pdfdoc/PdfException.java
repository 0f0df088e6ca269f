package com.ixleza.pdfdoc;

/**
 * The exception of the PDF library: a file that cannot be read or an object
 * that cannot be written.
 */
public class PdfException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PdfException(String message) {
		super(message);
	}

	public PdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
