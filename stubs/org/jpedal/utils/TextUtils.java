// Stands in for JPedal's org.jpedal.utils.TextUtils, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers.
 */
public class TextUtils {

    /**
     * @return a PDF text string: UTF-16 when it starts with the byte order mark, else Latin-1
     */
    public static String toText(final byte[] data, final boolean keepReturns) {
        if (data.length >= 2 && (data[0] & 255) == 0xFE && (data[1] & 255) == 0xFF) {
            return new String(data, 2, data.length - 2, StandardCharsets.UTF_16BE);
        }
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
