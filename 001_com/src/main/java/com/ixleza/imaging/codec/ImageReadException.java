/*
 * Checked IOException subtype for image reading failures, with no-argument, message, and
 * message-with-cause constructors passed through to IOException.
 */
package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Represents errors when reading images.
 */
public class ImageReadException extends IOException {
	private static final long serialVersionUID = 1L;

	public ImageReadException() {}

	public ImageReadException(String message) {
		super(message);
	}

	public ImageReadException(String message, Throwable cause) {
		super(message, cause);
	}
}
