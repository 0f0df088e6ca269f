// Stands in for JPedal's org.jpedal.utils.Messages, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

/**
 * Looks up the library's messages: here every message is its key.
 */
public class Messages {

    public static String getMessage(final String key) {
        return key;
    }
}
