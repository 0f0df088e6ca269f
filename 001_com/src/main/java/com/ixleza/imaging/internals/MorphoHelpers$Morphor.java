package com.ixleza.imaging.internals;

public abstract class MorphoHelpers$Morphor{
    public MorphoHelpers$Morphor(MorphoHelpers aThis){ this.owner = aThis; }
    public abstract boolean morph(int x, int y, MorphoHelpers$MatrixRec mrec, CachedPixelReader image);
    final MorphoHelpers owner;
}
