package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of UInt values in the TIFF file.
 */
public class UIntArray extends TiffArray<UInt> {

    private long[] values;

    public UIntArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new long[length];
    }

    @Override // from TiffArray
    protected UInt llGetAt(int index) {
        return new UInt(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, UInt val) {
        values[index] = val.longValue();
    }

    @Override // from TiffArray
    protected UInt[] arrayFactory(int size) {
        return new UInt[size];
    }
}
