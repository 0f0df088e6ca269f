// Stands in for JPedal's org.jpedal.utils.MessageLog, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

/**
 * A log of the PDF library: off here.
 */
public class MessageLog {

    public static boolean isEnabled() {
        return false;
    }

    public static void write(final String message) {
        System.err.println(message);
    }
}
