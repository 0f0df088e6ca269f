/*
 * Precomputes, for every destination column and row, the span of source pixels it covers and the
 * covered share of the first and last pixel in that span. Area-averaging subclasses use these
 * shares to weight each source pixel. The tables are built once in the constructor and read
 * through the getters. areaWeight returns the partial weight at either end of a span and 1 for
 * every pixel between.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class AreaMap {
    private final double EPSILON = 0.99999999999;

    // X-axis, used by the resamplers
    private XWeights[] xRecs;
    // Y-axis, used by the resamplers
    private YWeights[] yRecs;

    public AreaMap(int sourceWidth, int sourceHeight, int destWidth, int destHeight, int xPad, int yPad) {
        ImagingProduct.checkLicense();

        double sourceXFactor = (double) sourceWidth / (double) destWidth;
        double sourceYFactor = (double) sourceHeight / (double) destHeight;

        this.xRecs = new XWeights[destWidth];
        for (int x = 0; x < destWidth; x++) {
            xRecs[x] = (XWeights) createRecord(x, sourceXFactor, true);
        }

        this.yRecs = new YWeights[destHeight];
        for (int y = 0; y < destHeight; y++) {
            yRecs[y] = (YWeights) createRecord(y, sourceYFactor, false);
        }
    }

    private Object createRecord(int dstIndex, double factor, boolean xAxis) {
        double startPos = dstIndex * factor;
        double nextPos = startPos + factor;
        int startSrc = (int) startPos;
        // Adding EPSILON before truncating, then subtracting 1, yields the last source pixel the
        // span touches. Example with factor 2.5 and dstIndex 1: startPos is 2.5 and nextPos is
        // 5.0, so the span is pixels 2 to 4. l is 0.5, r of 0 is taken as 1, and isec is 0.5 + 1 +
        // 1 = 2.5.
        int nextSrc = (int) (nextPos + EPSILON) - 1;
        double l = 1.0 - (startPos - ColorConversions.trunc(startPos));
        double r = nextPos - ColorConversions.trunc(nextPos);
        double isec = l + (nextSrc - startSrc - 1) + (r == 0 ? 1 : r);

        if (xAxis) {
            return new XWeights(startSrc, nextSrc, l, (r == 0 ? 1 : r), isec);
        } else {
            return new YWeights(startSrc, nextSrc, l, (r == 0 ? 1 : r), isec);
        }
    }

    protected double areaWeight(int start, int end, double startWeight, double endWeight, int index) {
        // When start equals end, the start weight wins, so a span of a single source pixel uses
        // only its left or top share.
        if (index == start) {
            return startWeight;
        } else if (index == end) {
            return endWeight;
        } else {
            return 1.0;
        }
    }

    public XWeights[] getxRecs() {
        return this.xRecs;
    }

    public YWeights[] getyRecs() {
        return this.yRecs;
    }

}
