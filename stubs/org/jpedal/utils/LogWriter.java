// Stands in for JPedal's org.jpedal.utils.LogWriter, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

/**
 * The log of the PDF library: off here.
 */
public class LogWriter {

    public static boolean isOutput() {
        return false;
    }

    public static boolean isLogging() {
        return false;
    }

    public static void writeLog(final String message) {
        System.err.println(message);
    }
}
