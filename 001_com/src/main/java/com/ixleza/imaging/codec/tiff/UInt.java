package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an unsigned 32-bit integer in the TIFF file.
 */
public class UInt extends TiffNumber {

    private long value;

    public UInt() {
        setValue(0);
    }

    public UInt(long v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = v & 0xFFFFFFFFL;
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
     * @return 4
     */
    public int getSizeInBytes() {
        return 4;
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        putBytes(value, bytes.getBytes(), offset, 4, byteOrder);
    }

    /**
     * Convert an array of bytes to a Tiff UInt object.
     * @param val the UInt value to update
     * @param bytes the buffer containing the UInt data
     * @param offset the offset where the UInt data starts
     * @param length the length of the data, 4
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(UInt val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
