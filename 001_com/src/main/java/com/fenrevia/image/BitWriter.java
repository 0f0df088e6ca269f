/*
 * Packs values most-significant-bit first into bytes and writes each completed byte to the wrapped
 * stream. writeBits collects pending bits in bitBuffer, with bitCount (0 to 7 between calls)
 * saying how many are held; writeByte and writeBytes skip the buffer only when no bits are
 * pending. end pads the last partial byte with zero bits, so it must be called after the final
 * write or those bits never reach the stream. Stream failures are rethrown as
 * UncheckedIOException.
 */
package com.fenrevia.image;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class BitWriter {
    private int bitCount;

    private int bitBuffer;

    private final OutputStream out;

    /**
     * Built once at class load and used as the text of the out-of-range bit count exception.
     */
    private static final String BITS_ERROR_MESSAGE = decode("");

    /**
     * Reverses the character-wise XOR applied to the stored message.
     */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            // The mask cycles through five values by character position, and applying the same XOR
            // again restores the input.
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 91;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public BitWriter(final OutputStream out) {
        this.out = out;
    }

    public void end() {

        // Shifts in zero bits until a byte completes, for example 3 pending bits get 5 zeros; with
        // nothing pending no byte is written.
        while (bitCount > 0) {

            bitBuffer = bitBuffer << 1;
            bitCount++;

            if (bitCount == 8) {

                try {
                    out.write(bitBuffer);
                }
                catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }

                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    /**
     * write bits into buffer
     *
     * @param data
     * @param bits
     */
    public void writeBits(final int data, int bits) {

        if (bits < 0 || bits > 32) {

            throw new IllegalArgumentException(BITS_ERROR_MESSAGE);
        }

        int writingBits;

        while (bits > 0) {

            // Takes only as many bits as fit in the current byte, so with 5 bits pending and 6 to
            // write, 3 go now and 3 start the next byte.
            writingBits = Math.min(bits, 8 - bitCount);

            // Pulls the next writingBits high bits of the requested width from data; bits above
            // that width are masked off.
            bitBuffer =
                    (bitBuffer << writingBits) | ((data >>> (bits - writingBits)) & ((1 << writingBits) - 1));

            bitCount += writingBits;
            bits -= writingBits;

            if (bitCount == 8) {

                try {
                    out.write(bitBuffer);
                }
                catch (final IOException e) {
                    throw new UncheckedIOException(e);
                }

                bitBuffer = 0;
                bitCount = 0;
            }
        }
    }

    public void writeByte(final byte data) {

        // When unaligned the byte must go through the bit buffer, or it would land ahead of the
        // pending bits.
        if (bitCount != 0) {

            writeBits(data, 8);
            return;
        }

        try {
            out.write(data);
        }
        catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * writes the provided byte array to the stream.
     */
    public void writeBytes(final byte[] data) {

        // Same alignment rule as writeByte, applied byte by byte.
        if (bitCount != 0) {

            for (final byte dat : data) {
                writeByte(dat);
            }
            return;
        }

        try {
            out.write(data);
        }
        catch (final IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
