// Stands in for JPedal's org.jpedal.utils.StringUtils, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.utils;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * @return a PDF text string: UTF-16 when it starts with the byte order mark, else Latin-1
     */
    public static String getTextString(final byte[] data, final boolean keepReturns) {
        return TextUtils.toText(data, keepReturns);
    }
}
