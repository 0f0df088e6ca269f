// Stands in for JPedal's org.jpedal.io.ObjectUtils, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.io;

/**
 * Helpers for raw PDF bytes.
 */
public class ObjectUtils {

    /**
     * @return true if the byte at the position is escaped by an odd number of backslashes before it
     */
    public static boolean isEscaped(final byte[] data, final int position) {
        int count = 0;
        for (int i = position - 1; i >= 0 && data[i] == '\\'; i--) {
            count++;
        }
        return (count & 1) == 1;
    }
}
