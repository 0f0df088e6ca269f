/*
 * Holds a single quality value for images compressed with the JPX codec. The value is checked once
 * in the constructor and can only be read afterwards. A static block builds the message text that
 * the constructor throws when the check fails.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

/**
 * Codec details for images compressed with the JPX codec filter.
 */
public class PdfJpxImageCodecDetails extends PdfImageCodecDetails {

    private double quality; // compression quality; must not be negative

    // error message
    private static final String message;

    // decodes the XOR-encoded message
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int position = 0;
        int limit = length;
        char[] buffer = chars;
        int stage;
        if (length == 1) {
            stage = 0;
        } else {
            stage = 1;
        }
        // Alternates between two stages. Stage 1 stops once position reaches the array length.
        // Stage 0 XORs one character with a key chosen by position modulo 5 (for example, position
        // 7 uses the key for remainder 2) and then advances position.
        while (true) {
            if (stage == 0) {
                char[] work = buffer;
                int workIndex = position;
                while (true) {
                    char ch = work[workIndex];
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 81;
                            break;
                        case 1:
                            key = 20;
                            break;
                        case 2:
                            key = 78;
                            break;
                        case 3:
                            key = 29;
                            break;
                        default:
                            key = 39;
                            break;
                    }
                    work[workIndex] = (char) (ch ^ key);
                    position++;
                    if (limit != 0) {
                        break;
                    }
                    work = buffer;
                    workIndex = limit;
                }
                stage = 1;
                continue;
            }
            if (limit <= position) {
                // Interning lets the finished message share one instance with any equal string
                // constant.
                String value = new String(buffer).intern();
                message = value;
                break;
            }
            stage = 0;
        }
    }

    /**
     * Creates new instance of PdfJpxImageCodecDetails.
     * 
     * @param quality
     *            Quality; must not be negative.
     */
    public PdfJpxImageCodecDetails(double quality) {
        // Zero is accepted, so the valid range is 0 and up; NaN also passes, because every
        // comparison with NaN is false.
        if (quality < 0) {
            throw new IllegalArgumentException(message);
        }

        this.setQuality(quality);
    }

    /**
     * Gets the compression quality.
     * 
     * @return {@code double}.
     */
    public final double getQuality() {
        return quality;
    }

    /**
     * The setter is private, so quality cannot change after the constructor has validated it.
     */
    private final void setQuality(double value) {
        quality = value;
    }
}
