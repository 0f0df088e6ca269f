// Stands in for JPedal's obfuscated exception org.jpedal.exception.a, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.exception;

/**
 * The (obfuscated) error of the PDF to image conversion.
 */
public class a extends Exception {

    public a(final String message) {
        super(message);
    }
}
