// Stands in for JPedal's org.jpedal.objects.raw.KeyCodes, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

/**
 * Key codes of PDF names.
 */
public class KeyCodes {

    /**
     * @return the key code of the bytes data[start..end): as RawObject.parseNumber builds it, 8 bits a character
     */
    public static int fromBytes(final int start, final int end, final byte[] data) {
        int id = 0;
        int shift = 0;
        for (int j = end - 1; j >= start; j--) {
            id += (data[j] - 48) << shift;
            shift += 8;
        }
        return id;
    }
}
