/*
 * Reduces a 1-bit source to 8-bit gray by area averaging. Each destination pixel takes the
 * weighted mean of the source bits under its footprint, using the per-column and per-row weight
 * records that the AreaMap parent builds. A set bit counts as the white level and a clear bit as
 * the black level. When blackIsZero is false, those two levels are swapped at construction.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class AreaAverager8 extends AreaMap {
    private int blackValue;
    private int whiteValue;

    public AreaAverager8(int sourceWidth, int sourceHeight, int destWidth, int destHeight, boolean blackIsZero) {
        super(sourceWidth, sourceHeight, destWidth, destHeight, 1, 1);
        if (blackIsZero) {
            this.blackValue = 0;
            this.whiteValue = 255;
        } else {
            this.blackValue = 255;
            this.whiteValue = 0;
        }
    }

    public void average(int destCol, int destRow, CachedPixelReader src, byte[] buf, int offset) {
        YWeights Y = this.getyRecs()[destRow];
        XWeights X = this.getxRecs()[destCol];
        double isec = X.rowFact * Y.colFact; // area
        double sum = 0.0;
        for (int iy = Y.topY; iy <= Y.bottomY; iy++) {
            double yfact = this.areaWeight(Y.topY, Y.bottomY, Y.topFact, Y.bottomFact, iy);
            for (int ix = X.leftX; ix <= X.rightX; ix++) {
                double xfact = this.areaWeight(X.leftX, X.rightX, X.leftFact, X.rightFact, ix);
                double fact = xfact * yfact;
                int val = src.getPixel1Bit(ix, iy);
                sum += (val > 0 ? this.whiteValue : this.blackValue) * fact;
            }
        }
        // Example: with blackIsZero true, take four source bits at full weight, one of them set,
        // over an area of 4. The sum is 255, and dividing by 4 gives 63.75, which truncates to 63
        // before clamping to 0..255.
        byte res = (byte) ColorConversions.clamp(0, 255, (int) (sum / isec));

        buf[offset] = res;
    }

}
