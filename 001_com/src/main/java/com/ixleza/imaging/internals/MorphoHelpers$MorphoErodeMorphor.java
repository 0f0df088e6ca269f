package com.ixleza.imaging.internals;

public class MorphoHelpers$MorphoErodeMorphor extends MorphoHelpers$Morphor{
    public MorphoHelpers$MorphoErodeMorphor(MorphoHelpers aThis, boolean clamp, int width, int height){
        super(aThis); this.outer = aThis; this.width=width; this.height=height;
    }

    private boolean checkClampedX(int from, int to, int cy, int sy,
                               boolean retVal, int x, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        for (int cx = from; cx <= to; cx++){
            int sx = ColorConversions.clamp(0, width, x+cx);
            if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) != 0 && image.getPixel1Bit(sx, sy) == 0){
                return false;
            }
        }
        return retVal;
    }

    private boolean checkDirectX(int from, int to, int cy, int sy,
                               boolean retVal, int x, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        for (int cx = from; cx <= to; cx++){
            if (mrec.matrix.getItem(cy+mrec.ny2, cx+mrec.nx2) != 0 && image.getPixel1Bit(x+cx, sy) == 0){
                return false;
            }
        }
        return retVal;
    }
    private boolean checkClampedRows(int from, int to, int x, int y,
                             boolean retVal, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        for (int cy = from; cy <= to; cy++){
            int sy = ColorConversions.clamp(0, height, y+cy);
            // away from the left and right edges columns are read without clamping
            boolean interiorX = (x >= mrec.nx2) && (x < width + 1 - mrec.nx2);
            boolean newRetVal;
            if (interiorX) {
                newRetVal = checkDirectX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            } else {
                newRetVal = checkClampedX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            }
            if (newRetVal == false) {
                return false;
            }
            retVal = newRetVal;
        }
        return retVal;
    }
    private boolean checkDirectRows(int from, int to, int x, int y,
                             boolean retVal, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        for (int cy = from; cy <= to; cy++){
            int sy = y+cy;
            boolean interiorX = (x >= mrec.nx2) && (x < width + 1 - mrec.nx2);
            boolean newRetVal;
            if (interiorX) {
                newRetVal = checkDirectX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            } else {
                newRetVal = checkClampedX(-mrec.nx2, mrec.nx2, cy, sy, retVal, x, mrec, image);
            }
            if (newRetVal == false) {
                return false;
            }
            retVal = newRetVal;
        }
        return retVal;
    }

    @Override
    public boolean morph(int x, int y, MorphoHelpers$MatrixRec mrec, CachedPixelReader image){
        // away from the top and bottom edges rows are read without clamping
        boolean interiorY = (y >= mrec.ny2) && (y < height + 1 - mrec.ny2);
        if (interiorY) {
            return checkDirectRows(-mrec.ny2, mrec.ny2, x, y, true, mrec, image);
        } else {
            return checkClampedRows(-mrec.ny2, mrec.ny2, x, y, true, mrec, image);
        }
    }
    int width, height;
    final MorphoHelpers outer;
}
