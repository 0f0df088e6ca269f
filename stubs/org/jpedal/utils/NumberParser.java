// Stands in for JPedal's org.jpedal.utils.NumberParser, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

/**
 * Parses numbers from raw PDF bytes.
 */
public class NumberParser {

    /**
     * @return the decimal integer written in data[start..end), with an optional sign
     */
    public static int parseInt(final int start, final int end, final byte[] data) {
        int value = 0;
        boolean negative = false;
        for (int i = start; i < end; i++) {
            final byte b = data[i];
            if (b == '-') {
                negative = true;
            } else if (b >= '0' && b <= '9') {
                value = value * 10 + (b - '0');
            }
        }
        return negative ? -value : value;
    }
}
