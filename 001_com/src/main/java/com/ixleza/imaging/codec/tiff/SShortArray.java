package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of SShort values in the TIFF file.
 */
public class SShortArray extends TiffArray<SShort> {

    private short[] values;

    public SShortArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new short[length];
    }

    @Override // from TiffArray
    protected SShort llGetAt(int index) {
        return new SShort(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, SShort val) {
        values[index] = val.shortValue();
    }

    @Override // from TiffArray
    protected SShort[] arrayFactory(int size) {
        return new SShort[size];
    }
}
