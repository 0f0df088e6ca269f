// Stands in for the bundled image helpers' JDeli class (com.fenrevia.image), called members only:
// reports the errors that com.fenrevia.image.LinkHoverListener meets.
package com.fenrevia.image;

/**
 * Entry class of the image helpers; here only its error report.
 */
public class JDeli {

    /**
     * Writes the message to the standard error stream.
     */
    public static void reportError(final String message) {
        System.err.println(message);
    }
}
