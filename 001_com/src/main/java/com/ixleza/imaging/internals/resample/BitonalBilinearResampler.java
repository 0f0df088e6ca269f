/*
 * Produces one 8-bit destination value from a 1-bit source by bilinear interpolation. Each of the
 * four neighbouring bits is mapped to a level through the table's pixelVals array, and the four
 * levels are blended with the column and row factors.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class BitonalBilinearResampler extends Resampler {
    private BinaryLinearTable map;

    public BitonalBilinearResampler(BinaryLinearTable map) {
        ImagingProduct.checkLicense();
        this.map = map;
    }

    @Override
    public void resample(CachedPixelReader src, int destCol, int destRow, int len, byte[] buf, int offset) {
        LinearYRecord y = this.map.getPerRowYRec(destRow);
        final double rFact = this.map.getXfacts()[destCol];
        final double rFactInv = 1.0 - rFact;
        final double yp0 = rFactInv * y.yfactinv;
        final double yp1 = rFact * y.yfactinv;
        final double yp2 = rFact * y.yfact;
        final double yp3 = rFactInv * y.yfact;
        final int leftCol = this.map.getIXfacts()[destCol];
        final int rightCol = Math.min(leftCol + 1, this.map.getIRightMostInPix());
        final int[] pixelVals = this.map.getPixelVals();
        // Corner pairing: val0 is left-top with yp0, val2 is right-top with yp1, val3 is
        // right-bottom with yp2, and val1 is left-bottom with yp3. This matches the corner order
        // used by the other bilinear resamplers.
        int val0 = pixelVals[src.getPixel1Bit(leftCol, y.y0)];
        int val1 = pixelVals[src.getPixel1Bit(leftCol, y.y1)];
        int val2 = pixelVals[src.getPixel1Bit(rightCol, y.y0)];
        int val3 = pixelVals[src.getPixel1Bit(rightCol, y.y1)];
        double res = (val0 * yp0) + (val2 * yp1) + (val3 * yp2) + (val1 * yp3);
        byte result = (byte) res;
        buf[offset] = result;
    }
}
