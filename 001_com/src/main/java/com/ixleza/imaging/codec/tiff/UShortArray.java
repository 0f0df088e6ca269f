package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of UShort values in the TIFF file.
 */
public class UShortArray extends TiffArray<UShort> {

    private int[] values;

    public UShortArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new int[length];
    }

    @Override // from TiffArray
    protected UShort llGetAt(int index) {
        return new UShort(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, UShort val) {
        values[index] = val.intValue();
    }

    @Override // from TiffArray
    protected UShort[] arrayFactory(int size) {
        return new UShort[size];
    }
}
