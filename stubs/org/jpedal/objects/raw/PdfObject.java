// Stands in for JPedal's org.jpedal.objects.raw.PdfObject, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

import java.util.HashMap;
import java.util.Map;

/**
 * A resolved PDF object.
 */
public class PdfObject {

    private final String ref;

    private final Map<Integer, byte[][]> keyArrays = new HashMap<>();

    public PdfObject(final String ref) {
        this.ref = ref;
    }

    public byte[][] getKeyArray(final int key) {
        return keyArrays.get(key);
    }
}
