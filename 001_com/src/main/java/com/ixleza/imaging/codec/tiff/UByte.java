package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an unsigned byte in the TIFF file.
 */
public class UByte extends TiffNumber {

    private int value;

    public UByte() {
        setValue(0);
    }

    public UByte(int v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = (int)(v & 0xFF);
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
     * Convert an array of bytes to a Tiff UByte object.
     * @param val the UByte value to update
     * @param bytes the buffer containing the UByte data
     * @param offset the offset where the UByte data starts
     * @param length the length of the data, 1
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(UByte val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }
}
