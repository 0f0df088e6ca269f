// Stands in for JPedal's org.jpedal.exception.DecryptionException, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.exception;

/**
 * A PDF decoding error.
 */
public class DecryptionException extends Exception {

    public DecryptionException(final String message) {
        super(message);
    }
}
