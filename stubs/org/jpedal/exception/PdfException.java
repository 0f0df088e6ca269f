// Stands in for JPedal's org.jpedal.exception.PdfException, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.exception;

/**
 * A PDF decoding error.
 */
public class PdfException extends Exception {

    public PdfException(final String message) {
        super(message);
    }
}
