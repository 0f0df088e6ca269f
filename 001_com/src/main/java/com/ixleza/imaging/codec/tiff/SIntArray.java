package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of SInt values in the TIFF file.
 */
public class SIntArray extends TiffArray<SInt> {

    private int[] values;

    public SIntArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new int[length];
    }

    @Override // from TiffArray
    protected SInt llGetAt(int index) {
        return new SInt(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, SInt val) {
        values[index] = val.intValue();
    }

    @Override // from TiffArray
    protected SInt[] arrayFactory(int size) {
        return new SInt[size];
    }
}
