package com.ixleza.imaging.codec.tiff;

/**
 * Class representing a double in the TIFF file.
 */
public class DoubleF extends TiffNumber implements Comparable<DoubleF> {

    private double value;

    /**
     * Create a Tiff 64-bit float value of 0.0.
     */
    public DoubleF() {
        setValue(0);
    }

    /**
     * Create a Tiff 64-bit float value from a byte.
     * @param v the byte
     */
    public DoubleF(byte v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from a char.
     * @param v the char
     */
    public DoubleF(char v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from a short.
     * @param v the short
     */
    public DoubleF(short v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from an integer.
     * @param v the int
     */
    public DoubleF(int v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from a long.
     * @param v the long
     */
    public DoubleF(long v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from a float.
     * @param v the float
     */
    public DoubleF(float v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit float value from a double.
     * @param v the double
     */
    public DoubleF(double v) {
        setValue(v);
    }

    /**
     * Set the value based on a byte primitive
     * @param v the byte
     */
    public void setValue(byte v) {
        value = v;
    }

    /**
     * Set the value based on a char primitive
     * @param v the char
     */
    public void setValue(char v) {
        value = v;
    }

    /**
     * Set the value based on a short primitive
     * @param v the short
     */
    public void setValue(short v) {
        value = v;
    }

    /**
     * Set the value based on a integer primitive
     * @param v the int
     */
    public void setValue(int v) {
        value = v;
    }

    /**
     * Set the value based on a long primitive
     * @param v the long
     */
    public void setValue(long v) {
        value = v;
    }

    /**
     * Set the value based on a float primitive
     * @param v the float
     */
    public void setValue(float v) {
        value = v;
    }

    /**
     * Set the value based on a double primitive
     * @param v the double
     */
    public void setValue(double v) {
        value = v;
    }

    /**
     * Get the value as a byte primitive
     * @return the value as a byte
     */
    public byte byteValue() {
        return (byte)value;
    }

    /**
     * Get the value as a char primitive
     * @return the value as a char
     */
    public char charValue() {
        return (char)value;
    }

    /**
     * Get the value as a short primitive
     * @return the value as a short
     */
    public short shortValue() {
        return (short)value;
    }

    /**
     * Get the value as an int primitive
     * @return the value as an int
     */
    public int intValue() {
        return (int)value;
    }

    /**
     * Get the value as a long primitive
     * @return the value as a long
     */
    public long longValue() {
        return (long)value;
    }

    /**
     * Get the value as a float primitive
     * @return the value as a float
     */
    public float floatValue() {
        return (float)value;
    }

    /**
     * Get the value as a double primitive
     * @return the value as a double
     */
    public double doubleValue() {
        return (double)value;
    }

    /**
     * Compare the value to another.
     * @param o the other value to compare this value to.
     * @return -1 if value is less, 0 is equal, 1 if value is greater
     */
    public int compareTo(DoubleF o) {
        double diff = value - o.doubleValue();
        if (diff == 0.0) {
            return 0;
        }
        else {
            return (diff < 0.0) ? -1 : 1;
        }
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        byte[] buffer = bytes.getBytes();
        long longVal = Double.doubleToRawLongBits(value);
        if (byteOrder.equals(TiffByteOrder.MAC)) {
            byte b0 = (byte)(longVal >> 56);
            byte b1 = (byte)(longVal >> 48);
            byte b2 = (byte)(longVal >> 40);
            byte b3 = (byte)(longVal >> 32);
            byte b4 = (byte)(longVal >> 24);
            byte b5 = (byte)(longVal >> 16);
            byte b6 = (byte)(longVal >> 8);
            byte b7 = (byte)longVal;
            buffer[offset + 0] = b0;
            buffer[offset + 1] = b1;
            buffer[offset + 2] = b2;
            buffer[offset + 3] = b3;
            buffer[offset + 4] = b4;
            buffer[offset + 5] = b5;
            buffer[offset + 6] = b6;
            buffer[offset + 7] = b7;
        }
        else {
            byte b7 = (byte)(longVal >> 56);
            byte b6 = (byte)(longVal >> 48);
            byte b5 = (byte)(longVal >> 40);
            byte b4 = (byte)(longVal >> 32);
            byte b3 = (byte)(longVal >> 24);
            byte b2 = (byte)(longVal >> 16);
            byte b1 = (byte)(longVal >> 8);
            byte b0 = (byte)longVal;
            buffer[offset + 7] = b7;
            buffer[offset + 6] = b6;
            buffer[offset + 5] = b5;
            buffer[offset + 4] = b4;
            buffer[offset + 3] = b3;
            buffer[offset + 2] = b2;
            buffer[offset + 1] = b1;
            buffer[offset + 0] = b0;
        }
    }

    /**
     * Convert an array of bytes to a Tiff Double object.
     * @param bytes the buffer containing the double data
     * @param offset the offset where the double data starts
     * @param length the length of these 8 bytes, which must be 8 UBytes long
     * @param byteOrder the byte order of these bytes
     * @return the Tiff value of the bytes
     * @throws IllegalArgumentException if length is not 8 bytes or the 
     *         offset and length will result in a range check exception.
     * @throws NullPointerException if bytes is null
     */
    public static DoubleF fromBytes(byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        DoubleF val = new DoubleF();
        fromBytes(val, bytes, offset, length, byteOrder);
        return val;
    }

    /**
     * Convert an array of bytes to a Tiff DoubleF object.
     * @param val the DoubleF value to change
     * @param bytes the buffer containing the double data
     * @param offset the offset where the DoubleF data starts
     * @param length the length of these 8 bytes, which must be 8 UBytes long
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used, which will become
     *         rangeEnd + 1.
     * @throws IllegalArgumentException if length is not 8 bytes or the 
     *         offset and length will result in a range check exception.
     * @throws NullPointerException if val or bytes is null
     */
    public static int fromBytes(DoubleF val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        if (length != val.getSizeInBytes() || (offset < 0) || (offset + length) > bytes.length) throw new IllegalArgumentException();
        long x = 0;
        if (byteOrder.equals(TiffByteOrder.PC)) {
            for (int i = 7; i >= 0; i--) {
                x = (x << 8) | (bytes[offset + i] & 0xFF);
            }
        }
        else {
            for (int i = 0; i < 8; i++) {
                x = (x << 8) | (bytes[offset + i] & 0xFF);
            }
        }
        val.setValue(Double.longBitsToDouble(x));
        return offset + length;
    }


    /**
     * Get a string containing the 64-bit double value.
     * @return the value as a string
     */
    public String toString() {
        return Double.toString(value);
    }

    /**
     * Get the size of the double on disk
     * @return 8
     */
    public int getSizeInBytes() {
        return 8;
    }

    /**
     * A value for a Tiff double that means the double is the least 
     * possible value.
     */
    public static final double MIN_VALUE = -Double.MAX_VALUE;

    /**
     * A value for a Tiff double that means the double is the most 
     * possible value.
     */
    public static final double MAX_VALUE = Double.MAX_VALUE;

}
