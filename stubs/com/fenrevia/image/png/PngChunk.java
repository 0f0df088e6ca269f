// Stands in for the bundled image helpers' PngChunk (com.fenrevia.image.png), called members only:
// builds the PNG chunks that com.fenrevia.image.png.PngEncoder writes (length, type, data, CRC-32).
package com.fenrevia.image.png;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * One PNG chunk: its length, its four-letter type, its data and the CRC of type and data.
 */
public class PngChunk {

    /** The eight bytes every PNG file starts with. */
    public static final byte[] SIGNATURE = {(byte) 137, 80, 78, 71, 13, 10, 26, 10};

    private final byte[] name;
    private final byte[] data;

    private PngChunk(final String name, final byte[] data) {
        this.name = name.getBytes(StandardCharsets.US_ASCII);
        this.data = data;
    }

    public static PngChunk createHeaderChunk(final int width, final int height, final byte bitDepth, final byte colorType,
                                             final byte compression, final byte filter, final byte interlace) {
        final byte[] data = new byte[13];
        System.arraycopy(intToBytes(width), 0, data, 0, 4);
        System.arraycopy(intToBytes(height), 0, data, 4, 4);
        data[8] = bitDepth;
        data[9] = colorType;
        data[10] = compression;
        data[11] = filter;
        data[12] = interlace;
        return new PngChunk("IHDR", data);
    }

    public static PngChunk createPaleteChunk(final byte[] palette) {
        return new PngChunk("PLTE", palette);
    }

    public static PngChunk createTrnsChunk(final byte[] alpha) {
        return new PngChunk("tRNS", alpha);
    }

    public static PngChunk createDataChunk(final byte[] compressed) {
        return new PngChunk("IDAT", compressed);
    }

    public static PngChunk createEndChunk() {
        return new PngChunk("IEND", new byte[0]);
    }

    /**
     * @return the value as four bytes, most significant first
     */
    public static byte[] intToBytes(final int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public byte[] getLength() {
        return intToBytes(data.length);
    }

    public byte[] getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCRCValue() {
        final CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        return intToBytes((int) crc.getValue());
    }
}
