/*
 * Unsigned-byte TIFF array backed by a plain byte[]; reading widens each byte to 0..255, so the
 * stored byte 0xFF reads as 255, not -1.
 */
package com.ixleza.imaging.codec.tiff;

public class UByteArray extends TiffArray<UByte> {

    private byte[] bytes;

    public UByteArray(int length)
    {
        super(length);
    }

    public UByteArray(SByteArray array)
    {
        this(array.getBytes());
    }

    public UByteArray(byte[] array)
    {
        this(array, 0, array.length);
    }

    public UByteArray(byte[] array, int index, int length)
    {
        super(length);
        // Copies length bytes starting at index into bytes, the array that allocate creates.
        System.arraycopy(array, index, bytes, 0, length);
    }

    @Override
    protected void allocate(int length)
    {
        bytes = new byte[length];
    }

    @Override
    protected UByte llGetAt(int index)
    {
        int i = (bytes[index] & 0xFF);
        return new UByte(i);
    }

    @Override
    protected void llSetAt(int index, UByte value)
    {
        bytes[index] = value.byteValue();
    }

    @Override
    protected UByte[] arrayFactory(int length)
    {
        return new UByte[length];
    }

    /**
     * Returns the live backing array, not a copy, so writes through it change this array.
     */
    final byte[] getBytes()
    {
        return bytes;
    }

    public static UByteArray concat(boolean nullTerminate, UByteArray... arrays)
    {
        // One extra trailing byte is reserved when nullTerminate is set and is never written, so
        // it stays zero: inputs of 3 and 2 bytes give 6 bytes, filled at 0..2 and 3..4.
        int length = nullTerminate ? 1 : 0;
        for (UByteArray array: arrays)
        {
            length += array.length();
        }
        UByteArray retVal = new UByteArray(length);
        int index = 0;
        for (UByteArray array: arrays)
        {
            System.arraycopy(array.getBytes(), 0, retVal.getBytes(), index, array.length());
            index += array.length();
        }
        return retVal;
    }

    @Override
    public UByteArray getUByteArray(TiffByteOrder byteOrder)
    {
        // Byte order does not affect single bytes, so it is ignored; the result is a copy made by
        // the constructor.
        return new UByteArray(bytes);
    }

    public final byte[] toByteArray()
    {
        byte[] retVal = new byte[bytes.length]; 
        System.arraycopy(bytes, 0, retVal, 0, bytes.length);
        return retVal;
    }

}
