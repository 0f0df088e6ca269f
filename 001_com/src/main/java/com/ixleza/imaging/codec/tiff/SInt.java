package com.ixleza.imaging.codec.tiff;

/**
 * Class representing a signed 32-bit integer in the TIFF file.
 */
public class SInt extends TiffNumber {

    private int value;

    public SInt() {
        setValue(0);
    }

    public SInt(int v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = (int)v;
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
     * Convert an array of bytes to a Tiff SInt object.
     * @param val the SInt value to update
     * @param bytes the buffer containing the SInt data
     * @param offset the offset where the SInt data starts
     * @param length the length of the data, 4
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(SInt val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
