package com.ixleza.imaging.codec.tiff;

/**
 * Class representing a float in the TIFF file.
 */
public class SingleF extends TiffNumber {

    private float value;

    public SingleF() {
        setValue(0);
    }

    public SingleF(float v) {
        setValue(v);
    }

    public void setValue(long v) {
        value = v;
    }

    public void setValue(float v) {
        value = v;
    }

    public void setValue(double v) {
        value = (float)v;
    }

    public long longValue() {
        return (long)value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    public String toString() {
        return Float.toString(value);
    }

    /**
     * Get the size of the float on disk
     * @return 4
     */
    public int getSizeInBytes() {
        return 4;
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        putBytes(Float.floatToRawIntBits(value), bytes.getBytes(), offset, 4, byteOrder);
    }

    /**
     * Convert an array of bytes to a Tiff SingleF object.
     * @param val the SingleF value to update
     * @param bytes the buffer containing the float data
     * @param offset the offset where the float data starts
     * @param length the length of the data, 4
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used
     */
    public static int fromBytes(SingleF val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(Float.intBitsToFloat((int)select(val, bytes, offset, length, byteOrder)));
        return offset + length;
    }
}
