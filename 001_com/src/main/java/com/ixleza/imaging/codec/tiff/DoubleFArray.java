package com.ixleza.imaging.codec.tiff;

/**
 * Class representing an array of DoubleF values in the TIFF file.
 */
public class DoubleFArray extends TiffArray<DoubleF> {

    private double[] values;

    public DoubleFArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new double[length];
    }

    @Override // from TiffArray
    protected DoubleF llGetAt(int index) {
        return new DoubleF(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, DoubleF val) {
        values[index] = val.doubleValue();
    }

    @Override // from TiffArray
    protected DoubleF[] arrayFactory(int size) {
        return new DoubleF[size];
    }
}
