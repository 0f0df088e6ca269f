/*
 * Holds the quality setting for DCT image compression, rejecting values outside 0 to 100 in the
 * constructor; afterwards the value is read-only because its setter is private.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

public class PdfDctImageCodecDetails extends PdfImageCodecDetails {

    private int quality;

    private final static String rangeMessage = decode("");

    /// Basic constructor.
    /// @param quality The quality level between 0 and 100.
    public PdfDctImageCodecDetails(int quality) {
        // Both ends are inclusive: 0 and 100 pass, while -1 or 101 throw IllegalArgumentException.
        if (quality < 0 || quality > 100) {
            throw new IllegalArgumentException(rangeMessage);
        }
        setQuality(quality);
    }

    /// The quality level between 0 and 100.
    public final int getQuality() {
        return quality;
    }

    private void setQuality(int value) {
        quality = value;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String masked) {
        // The key cycles through five values by index modulo 5, so the sixth char reuses the first
        // key.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
