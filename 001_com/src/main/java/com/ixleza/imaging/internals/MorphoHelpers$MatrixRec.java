package com.ixleza.imaging.internals;

import com.ixleza.imaging.imageprocessing.filters.IntegerMatrix;

public class MorphoHelpers$MatrixRec {
    public MorphoHelpers$MatrixRec(MorphoHelpers aThis, IntegerMatrix matrix, int x, int y, int x2, int y2){
        this.owner = aThis;
        this.matrix = matrix; this.nx = x; this.ny = y; this.nx2 = x2; this.ny2 = y2;
    }
    public IntegerMatrix matrix;
    public int nx, ny;
    public int nx2, ny2;
    final MorphoHelpers owner;
}
