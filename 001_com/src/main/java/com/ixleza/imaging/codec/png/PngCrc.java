/*
 * Computes PNG chunk CRCs from a 256-entry table built once at class load; getCrc starts from all
 * ones, folds in the type bytes and then the payload, and returns the complement.
 */
package com.ixleza.imaging.codec.png;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class PngCrc {
    private static int[] crcTable;

    private static int[] init() {
        int[] result = new int[256];
        for (int i = 0; (i < result.length); i++) {
            int c = i;
            for (int k = 0; (k < 8); k++) {
                // Each entry is its index shifted right eight times, XORed with the constant
                // whenever the bit shifted out is 1; entry 0 stays 0.
                c = (((c & 1) != 0)) ? (-306674912 ^ (c >>> 1)) : (c >>> 1);
            }
            result[i] = c;
        }
        return result;
    }

    public static int updateCrc(int val, byte[] data) {
        int newVal = val;
        for (byte b : data) {
            // Masking with 255 drops the sign extension of negative bytes, so only the low byte
            // picks the table slot.
            newVal = (crcTable[(newVal ^ b) & 255] ^ (newVal >>> 8));
        }
        return newVal;
    }

    public static int updateCrc(int val, int intVal) {
        int newVal = val;
        // Feeds the int's bytes most significant first, in the same order they appear in the file.
        for (int i = 24; i >= 0; i = (i - 8)) {
            byte b = (byte)((intVal >>> i) & 255);
            newVal = (crcTable[(newVal ^ b) & 255] ^ (newVal >>> 8));
        }
        return newVal;
    }

    public static int getCrc(int type, byte[] data) {
        int crc = updateCrc(-1, type);
        if ((data != null)) {
            crc = updateCrc(crc, data);
        }
        return ~crc;
    }

    static {
        crcTable = init();
    }

}
