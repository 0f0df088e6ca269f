package com.ixleza.imaging.codec.tiff;

/**
 * Class representing a signed byte in the TIFF file.
 */
public class SByte extends TiffNumber {

    private byte value;

    public SByte() {
        setValue(0);
    }

    public SByte(byte v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = (byte)v;
    }

    public void setValue(double v) {
        setValue((long)v);
    }

    public long longValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    /**
     * Get the size of the value on disk
     * @return 1
     */
    public int getSizeInBytes() {
        return 1;
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        putBytes(value, bytes.getBytes(), offset, 1, byteOrder);
    }

    /**
     * Convert an array of bytes to a Tiff SByte object.
     * @param val the SByte value to update
     * @param bytes the buffer containing the SByte data
     * @param offset the offset where the SByte data starts
     * @param length the length of the data, 1
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(SByte val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
