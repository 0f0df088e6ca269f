package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an unsigned 16-bit integer in the TIFF file.
 */
public class UShort extends TiffNumber {

    private int value;

    public UShort() {
        setValue(0);
    }

    public UShort(int v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = (int)(v & 0xFFFF);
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
     * Convert an array of bytes to a Tiff UShort object.
     * @param val the UShort value to update
     * @param bytes the buffer containing the UShort data
     * @param offset the offset where the UShort data starts
     * @param length the length of the data, 2
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(UShort val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
