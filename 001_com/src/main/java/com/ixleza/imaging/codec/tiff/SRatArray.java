package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

/**
 * Class representing an array of SRat values in the TIFF file.
 */
public class SRatArray extends TiffArray<SRat> {

    private Rational[] values;

    public SRatArray(int length) {
        super(length);
    }

    @Override // from TiffArray
    protected void allocate(int length) {
        this.values = new Rational[length];
        for (int i = 0; i < length; i++) {
            values[i] = new Rational(0, 1);
        }
    }

    @Override // from TiffArray
    protected SRat llGetAt(int index) {
        return new SRat(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, SRat val) {
        values[index] = val.toRational();
    }

    @Override // from TiffArray
    protected SRat[] arrayFactory(int size) {
        return new SRat[size];
    }
}
