package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.internals.ColorConversions;

/**
 * Class representing a signed 64-bit integer in the TIFF file.
 */
public class SLong extends TiffNumber implements Comparable<SLong> {

    private long value;

    private static final String[] strings;

    // XOR-decodes the encoded message strings
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 65;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Create a Tiff 64-bit signed integer value of 0.
     */
    public SLong() {
        setValue(0);
    }

    /**
     * Create a Tiff 64-bit signed integer value from a byte.
     * @param v the byte
     */
    public SLong(byte v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit signed integer value from a char.
     * @param v the char
     */
    public SLong(char v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit signed integer value from a short.
     * @param v the short
     */
    public SLong(short v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit signed integer value from an integer.
     * @param v the int
     */
    public SLong(int v) {
        setValue(v);
    }

    /**
     * Create a Tiff 64-bit signed integer value from a long.
     * @param v the long
     */
    public SLong(long v) {
        setValue(v);
    }

    /**
     * Create a Tiff signed long value from a float.
     * @param v the float, which must be integral.
     */
    public SLong(float v) {
        setValue(v);
    }

    /**
     * Create a Tiff signed long value from a double.
     * @param v the double, which must be integral.
     */
    public SLong(double v) {
        setValue(v);
    }

    /**
     * Compare the value to another.
     * @param o the other value to compare this value to.
     * @return -1 if value is less, 0 is equal, 1 if value is greater
     */
    public int compareTo(SLong o) {
        long other = o.longValue();
        if (value == other) {
            return 0;
        }
        else {
            return (value < other) ? -1 : 1;
        }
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
     * @param v the float, which must be an integer
     * @throws IllegalArgumentException if v is not an integral value.
     */
    public void setValue(float v) {
        if (v != ColorConversions.trunc(v)) throw new IllegalArgumentException(strings[0]);
        value = (long)v;
    }

    /**
     * Set the value based on a double primitive
     * @param v the double which must be an integer
     * @throws IllegalArgumentException if v is not an integral value.
     */
    public void setValue(double v) {
        if (v != ColorConversions.trunc(v)) throw new IllegalArgumentException(strings[1]);
        value = (long)v;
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
     * Get the value as a integer primitive
     * @return the value as a int
     */
    public int intValue() {
        return (int)value;
    }

    /**
     * Get the value as a long primitive
     * @return the value as a long
     */
    public long longValue() {
        return value;
    }

    /**
     * Get the value as a float primitive
     * @return the value as a float
     */
    public float floatValue() {
        return value;
    }

    /**
     * Get the value as a double primitive
     * @return the value as a double
     */
    public double doubleValue() {
        return value;
    }

    /**
     * Get a string containing the 64-bit signed integer value.
     * @return the value as a string
     */
    public String toString() {
        return new Long(value).toString();
    }

    /**
     * Override of the java.lang.Object class. Return the hash code
     * based on the java.lang.Long class.
     * @return the hash code
     */
    public int hashCode() {
        return new Long(value).hashCode();
    }

    /**
     * Get the size of the long on disk
     * @return 8
     */
    public int getSizeInBytes() {
        return 8;
    }

    protected void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset) {
        byte[] buffer = bytes.getBytes();
        if (byteOrder.equals(TiffByteOrder.MAC)) {
            byte b0 = (byte)(value >> 56);
            byte b1 = (byte)(value >> 48);
            byte b2 = (byte)(value >> 40);
            byte b3 = (byte)(value >> 32);
            byte b4 = (byte)(value >> 24);
            byte b5 = (byte)(value >> 16);
            byte b6 = (byte)(value >> 8);
            byte b7 = (byte)value;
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
            byte b7 = (byte)(value >> 56);
            byte b6 = (byte)(value >> 48);
            byte b5 = (byte)(value >> 40);
            byte b4 = (byte)(value >> 32);
            byte b3 = (byte)(value >> 24);
            byte b2 = (byte)(value >> 16);
            byte b1 = (byte)(value >> 8);
            byte b0 = (byte)value;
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
     * Convert an array of bytes to a Tiff SLong object.
     * @param val the SLong value to update
     * @param bytes the buffer containing the SLong data
     * @param offset the offset where the SLong data starts
     * @param length the length of the data
     * @param byteOrder the byte order of these bytes
     * @return the new offset if all bytes were used, which will become
     *         rangeEnd + 1.
     */
    public static int fromBytes(SLong val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        val.setValue(select(val, bytes, offset, length, byteOrder));
        return offset + length;
    }

    /**
     * A value for a Tiff long that means the long is the least 
     * possible value.
     */
    public static final long MIN_VALUE = Long.MIN_VALUE;

    /**
     * A value for a Tiff long that means the long is the most 
     * possible value.
     */
    public static final long MAX_VALUE = Long.MAX_VALUE;

}
