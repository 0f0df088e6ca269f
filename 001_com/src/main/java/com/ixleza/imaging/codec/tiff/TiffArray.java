package com.ixleza.imaging.codec.tiff;

/**
 * Base class of the arrays of values in a TIFF file.
 * @param <T> the kind of the values
 */
public abstract class TiffArray<T extends TiffNumber> extends TiffValue {

    private int length;

    /**
     * Create an array of values of 0.
     * @param length the number of values
     */
    public TiffArray(int length) {
        if (length < 0) throw new IllegalArgumentException();
        this.length = length;
        allocate(length);
    }

    protected abstract void allocate(int length);

    protected abstract T llGetAt(int index);

    // This method does not check for an invalid index
    protected abstract void llSetAt(int index, T val);

    protected abstract T[] arrayFactory(int size);

    public final int length() {
        return length;
    }

    /**
     * Get a value of the array.
     * @param index the index of the value
     * @return a copy of the value
     */
    public final T getAt(int index) {
        if (index < 0 || index >= length) throw new IndexOutOfBoundsException();
        return llGetAt(index);
    }

    /**
     * Set a value of the array; the value is copied.
     * @param index the index of the value
     * @param val the value
     */
    public final void setAt(int index, T val) {
        if (index < 0 || index >= length) throw new IndexOutOfBoundsException();
        llSetAt(index, val);
    }

    /**
     * Get the bytes of all values, one after the other.
     * @param byteOrder the byte order of the bytes
     * @return the bytes
     */
    public UByteArray getUByteArray(TiffByteOrder byteOrder) {
        UByteArray bytes = null;
        for (int i = 0; i < length; i++) {
            T val = llGetAt(i);
            if (bytes == null) bytes = new UByteArray(length * val.getSizeInBytes());
            val.llCopyBytes(bytes, byteOrder, i * val.getSizeInBytes());
        }
        return bytes == null ? new UByteArray(0) : bytes;
    }

    @Override
    public boolean isArray() {
        return true;
    }
}
