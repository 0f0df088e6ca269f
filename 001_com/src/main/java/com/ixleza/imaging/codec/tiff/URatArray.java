package com.ixleza.imaging.codec.tiff;

import com.ixleza.imaging.metadata.Rational;

/**
 * Class representing an array of URat values in the TIFF file.
 */
public class URatArray extends TiffArray<URat> {

    private Rational[] values;

    public URatArray(int length) {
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
    protected URat llGetAt(int index) {
        return new URat(values[index]);
    }

    @Override // from TiffArray
    protected void llSetAt(int index, URat val) {
        values[index] = val.toRational();
    }

    @Override // from TiffArray
    protected URat[] arrayFactory(int size) {
        return new URat[size];
    }
}
