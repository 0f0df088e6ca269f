/*
 * Computes one destination pixel of a 16-bit-per-sample image by bilinear interpolation between
 * two source columns and two source rows taken from the linear table. Each of the four corner
 * reads is scaled by the product of its column and row factors. Every sample is written as two
 * bytes, low byte first.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class Bilinear16Resampler extends Resampler {
    ShortLinearTable map;

    public Bilinear16Resampler(ShortLinearTable map) {
        ImagingProduct.checkLicense();
        this.map = map;
    }

    @Override
    public void resample(CachedPixelReader src, int dstCol, int dstRow, int dstWidth, byte[] dst, int dstOff) {
        LinearYRecord y = this.map.getPerRowYRec(dstRow);
        final double rFact = this.map.getXfacts()[dstCol];
        final double rFactInv = 1.0 - rFact;
        final double yp0 = rFactInv * y.yfactinv;
        final double yp1 = rFact * y.yfactinv;
        final double yp2 = rFact * y.yfact;
        final double yp3 = rFactInv * y.yfact;
        int leftCol = this.map.getIXfacts()[dstCol];
        // Capping at the rightmost source column keeps the right neighbour in range. At the last
        // column both reads coincide: for example, leftCol 99 with a rightmost column of 99 reads
        // column 99 twice.
        int rightCol = Math.min(leftCol + 1, this.map.getIRightMostInPix());
        final short[] p0_0 = src.getPixel16(leftCol, y.y0, this.map.getP0(), 0);
        final short[] p3_1 = src.getPixel16(leftCol, y.y1, this.map.getP3(), 0);
        final short[] p1_0 = src.getPixel16(rightCol, y.y0, this.map.getP1(), 0);
        final short[] p2_1 = src.getPixel16(rightCol, y.y1, this.map.getP2(), 0);
        for (int x = 0; x < dstWidth; x++) {
            // Samples are masked with 0xFFFF so they are treated as unsigned, and the weighted sum
            // is truncated toward zero by the int cast.
            int res = (int) ((p0_0[x] & 0xFFFF) * yp0 + (p1_0[x] & 0xFFFF) * yp1
                    + (p2_1[x] & 0xFFFF) * yp2 + (p3_1[x] & 0xFFFF) * yp3);
            // destination is written little endian
            dst[dstOff + 2 * x + 0] = (byte) res;
            dst[dstOff + 2 * x + 1] = (byte) (res >> 8);
        }
    }

}
