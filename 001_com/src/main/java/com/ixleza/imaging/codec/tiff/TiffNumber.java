package com.ixleza.imaging.codec.tiff;

/**
 * Base class of the numeric values in a TIFF file. The narrow setters and
 * getters go through the long and double forms unless a kind overrides them.
 */
public abstract class TiffNumber extends TiffScalar {

    public TiffNumber() {
    }

    public void setValue(byte v) {
        setValue((long)v);
    }

    public void setValue(char v) {
        setValue((long)v);
    }

    public void setValue(short v) {
        setValue((long)v);
    }

    public void setValue(int v) {
        setValue((long)v);
    }

    public abstract void setValue(long v);

    public void setValue(float v) {
        setValue((double)v);
    }

    public abstract void setValue(double v);

    public byte byteValue() {
        return (byte)longValue();
    }

    public char charValue() {
        return (char)longValue();
    }

    public short shortValue() {
        return (short)longValue();
    }

    public int intValue() {
        return (int)longValue();
    }

    public abstract long longValue();

    public float floatValue() {
        return (float)doubleValue();
    }

    public abstract double doubleValue();

    /**
     * Get the size of the value on disk
     * @return the number of bytes
     */
    public abstract int getSizeInBytes();

    /**
     * Write the bytes of the value into an array.
     * @param bytes the array to write into
     * @param byteOrder the byte order to write in
     * @param offset where the value starts in the array
     */
    protected abstract void llCopyBytes(UByteArray bytes, TiffByteOrder byteOrder, int offset);

    /**
     * Get the bytes of the value.
     * @param byteOrder the byte order of the bytes
     * @return the bytes, getSizeInBytes() long
     */
    public UByteArray getUByteArray(TiffByteOrder byteOrder) {
        UByteArray bytes = new UByteArray(getSizeInBytes());
        llCopyBytes(bytes, byteOrder, 0);
        return bytes;
    }

    /**
     * Put together the bytes of a value of the kind of val, the least
     * significant byte in the lowest bits.
     * @throws IllegalArgumentException if length is not the size of val or
     *         the offset and length are out of the array.
     */
    protected static long select(TiffNumber val, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        if (length != val.getSizeInBytes() || offset < 0 || offset + length > bytes.length) throw new IllegalArgumentException();
        long x = 0;
        if (byteOrder.equals(TiffByteOrder.PC)) {
            for (int i = length - 1; i >= 0; i--) {
                x = (x << 8) | (bytes[offset + i] & 0xFF);
            }
        }
        else {
            for (int i = 0; i < length; i++) {
                x = (x << 8) | (bytes[offset + i] & 0xFF);
            }
        }
        return x;
    }

    /**
     * Write the low bytes of a value into an array in a byte order.
     */
    static void putBytes(long value, byte[] bytes, int offset, int length, TiffByteOrder byteOrder) {
        for (int i = 0; i < length; i++) {
            int at = byteOrder.equals(TiffByteOrder.PC) ? offset + i : offset + length - 1 - i;
            bytes[at] = (byte)(value >> (8 * i));
        }
    }
}
