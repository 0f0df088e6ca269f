package com.ixleza.imaging.codec.tiff;

/**
 * Class representing a signed 16-bit integer in the TIFF file.
 */
public class SShort extends TiffNumber {

    private short value;

    public SShort() {
        setValue(0);
    }

    public SShort(int v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = (short)v;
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
     * @return 2
     */
    public int getSizeInBytes() {
        return 2;
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        putBytes(value, bytes.getBytes(), offset, 2, byteOrder);
    }

    /**
     * Convert an array of bytes to a Tiff SShort object.
     * @param val the SShort value to update
     * @param bytes the buffer containing the SShort data
     * @param offset the offset where the SShort data starts
     * @param length the length of the data, 2
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(SShort val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
