// Stands in for the bundled image helpers' PngBitReader (com.fenrevia.image.png), called members only:
// reads unsigned samples of a few bits from packed bytes for com.fenrevia.image.png.PngEncoder.
package com.fenrevia.image.png;

/**
 * Reads unsigned values of 1 to 32 bits from a byte array.
 */
public class PngBitReader {

    private final byte[] data;
    private final boolean msbFirst;
    private int bitPosition;

    /**
     * @param data     the packed bytes
     * @param msbFirst true when the first sample of a byte is in its most significant bits (as in PNG)
     */
    public PngBitReader(final byte[] data, final boolean msbFirst) {
        this.data = data;
        this.msbFirst = msbFirst;
    }

    /**
     * @return the next {@code bits} bits as a positive value (0 past the end of the data)
     */
    public int getPositive(final int bits) {
        int value = 0;
        for (int i = 0; i < bits; i++) {
            final int index = bitPosition >> 3;
            final int bitInByte = bitPosition & 7;
            int bit = 0;
            if (index < data.length) {
                bit = data[index] >> (msbFirst ? 7 - bitInByte : bitInByte) & 1;
            }
            if (msbFirst) {
                value = value << 1 | bit;
            } else {
                value |= bit << i;
            }
            bitPosition++;
        }
        return value;
    }
}
