/*
 * Computes one destination pixel of an 8-bit-per-sample image by bicubic interpolation over a 4x4
 * block of source pixels. The cubic table gives four source column offsets and their weights for
 * each destination column, and four source rows with their weights for each destination row. The
 * sixteen reads go into the table's pixelRows buffers. Each sample is weighted across the columns
 * of every row, and the four row sums are then combined with the row weights.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class Bicubic8Resampler extends Resampler {
    private ByteCubicTable map;

    public Bicubic8Resampler(ByteCubicTable map) {
        ImagingProduct.checkLicense();
        this.map = map;
    }

    @Override
    public void resample(CachedPixelReader src, int destCol, int destRow, int len, byte[] buf, int offset) {
        int[] x = this.map.getXOffs()[destCol];
        CubicYRecord y = this.map.getYrecs()[destRow];
        double[] factors = this.map.getAF()[destCol];
        // Buffers 0-3 read row y0, 4-7 row y1, 8-11 row y2 and 12-15 row y3, each over columns
        // x[0] to x[3]. The row sums s0..s3 pair with this layout.
        byte[] r0 = src.getPixel(x[0], y.y0, this.map.pixelRows[0], 0);
        byte[] r1 = src.getPixel(x[1], y.y0, this.map.pixelRows[1], 0);
        byte[] r2 = src.getPixel(x[2], y.y0, this.map.pixelRows[2], 0);
        byte[] r3 = src.getPixel(x[3], y.y0, this.map.pixelRows[3], 0);
        byte[] r4 = src.getPixel(x[0], y.y1, this.map.pixelRows[4], 0);
        byte[] r5 = src.getPixel(x[1], y.y1, this.map.pixelRows[5], 0);
        byte[] r6 = src.getPixel(x[2], y.y1, this.map.pixelRows[6], 0);
        byte[] r7 = src.getPixel(x[3], y.y1, this.map.pixelRows[7], 0);
        byte[] r8 = src.getPixel(x[0], y.y2, this.map.pixelRows[8], 0);
        byte[] r9 = src.getPixel(x[1], y.y2, this.map.pixelRows[9], 0);
        byte[] ra = src.getPixel(x[2], y.y2, this.map.pixelRows[10], 0);
        byte[] rb = src.getPixel(x[3], y.y2, this.map.pixelRows[11], 0);
        byte[] rc = src.getPixel(x[0], y.y3, this.map.pixelRows[12], 0);
        byte[] rd = src.getPixel(x[1], y.y3, this.map.pixelRows[13], 0);
        byte[] re = src.getPixel(x[2], y.y3, this.map.pixelRows[14], 0);
        byte[] rf = src.getPixel(x[3], y.y3, this.map.pixelRows[15], 0);
        for (int di = 0; di < len; di++) {
            double s0 = ((r0[di] & 0xFF) * factors[0]) + ((r1[di] & 0xFF) * factors[1]) + ((r2[di] & 0xFF) * factors[2]) - ((r3[di] & 0xFF) * factors[3]);
            double s1 = ((r4[di] & 0xFF) * factors[0]) + ((r5[di] & 0xFF) * factors[1]) + ((r6[di] & 0xFF) * factors[2]) - ((r7[di] & 0xFF) * factors[3]);
            double s2 = ((r8[di] & 0xFF) * factors[0]) + ((r9[di] & 0xFF) * factors[1]) + ((ra[di] & 0xFF) * factors[2]) - ((rb[di] & 0xFF) * factors[3]);
            double s3 = ((rc[di] & 0xFF) * factors[0]) + ((rd[di] & 0xFF) * factors[1]) + ((re[di] & 0xFF) * factors[2]) - ((rf[di] & 0xFF) * factors[3]);
            // len is the number of byte samples in one pixel. Samples are read unsigned through
            // 0xFF, and each result is clamped to 0..255, so an overshoot such as 270.4 is stored
            // as 255.
            buf[offset + di] = (byte) ColorConversions.clamp(0, 255, (int) ((y.bFact[0] * s0) + (y.bFact[1] * s1) + (y.bFact[2] * s2) + (y.bFact[3] * s3)));
        }
    }
}
