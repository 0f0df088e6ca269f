package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of SingleF values in the TIFF file.
 */
public class SingleFArray extends TiffArray<SingleF> {

    private float[] values;

    public SingleFArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new float[length];
    }

    @Override // from TiffArray
    protected SingleF llGetAt(int index) {
        return new SingleF(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, SingleF val) {
        values[index] = val.floatValue();
    }

    @Override // from TiffArray
    protected SingleF[] arrayFactory(int size) {
        return new SingleF[size];
    }
}
