package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of signed bytes in the TIFF file.
 */
public class SByteArray extends TiffArray<SByte> {

    private byte[] bytes;

    public SByteArray(int length) {
        super(length);
    }


    public SByteArray(byte[] val) {
        this(val, 0, val.length);
    }

    public SByteArray(byte[] val, int offset, int length) {
        super(length);
        System.arraycopy(val, offset, this.bytes, 0, length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.bytes = new byte[length];
    }

    @Override // from TiffArray
    protected SByte llGetAt(int index) {
        return new SByte(bytes[index]);
    }

    // This method does not check for an invalid index
    @Override // from TiffArray
    protected void llSetAt(int index, SByte val) {
        bytes[index] = val.byteValue();
    }

    @Override // from TiffArray
    protected SByte[] arrayFactory(int size) {
        return new SByte[size];
    }

    final byte[] getBytes() {
        return bytes;
    }

    /**
     * Get a UByteArray that contains the same ordered bytes as this
     * array.
     * @param byteOrder The byteOrder for the returned UByteArray.
     *                  This class always holds signed values so the
     *                  byteOrder is ignored.
     * @return an unsigned byte array containing the byte values
     *         of this array.
     */
    @Override // from TiffArray
    public UByteArray getUByteArray(TiffByteOrder byteOrder) {
        return new UByteArray(this);
    }

    public final byte[] toByteArray() {
        byte[] temp = new byte[bytes.length];
        System.arraycopy(bytes, 0, temp, 0, bytes.length);
        return temp;
    }


}
