package com.ixleza.imaging.internals;

public class MorphoHelpers$MorphoDilateMorphor extends MorphoHelpers$Morphor {
    public MorphoHelpers$MorphoDilateMorphor(MorphoHelpers aThis, int width, int height){
        super(aThis); this.outer = aThis; this.width=width; this.height=height;
    }
    @Override
    public boolean morph(int x, int y, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        for (int cy = -mrec.ny2; cy <= mrec.ny2; cy++){
            int sy = ColorConversions.clamp(0, height, cy+y);
            for (int cx = -mrec.nx2; cx <= mrec.nx2; cx++){
                int sx = ColorConversions.clamp(0, width, x+cx);
                if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) == 1 &&
                        image.getPixel1Bit(sx, sy) == 1) {
                    return true;
                }
            }
        }
        return false;
    }
    private int width, height;
    final MorphoHelpers outer;
}
