/*
 * Computes one destination pixel of a 16-bit-per-sample image by bicubic interpolation over a 4x4
 * block of source pixels. For each destination column, the cubic table supplies four source column
 * offsets and their weights. For each destination row, it supplies a record with four source rows
 * and their weights. The sixteen source reads go into the table's pixelRows buffers. Each sample
 * is first weighted along the four columns of each row, and the four row results are then weighted
 * down the rows, clamped and stored as two bytes.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class Bicubic16Resampler extends Resampler {
    private ShortCubicTable map;

    public Bicubic16Resampler(ShortCubicTable map) {
        ImagingProduct.checkLicense();
        this.map = map;
    }

    @Override
    public void resample(CachedPixelReader src, int destCol, int destRow, int len, byte[] buf, int offset) {
        int[] x = this.map.getXOffs()[destCol];
        CubicYRecord y = this.map.getYrecs()[destRow];
        double[] factors = this.map.getAF()[destCol];
        // Buffers 0-3 hold row y0, 4-7 hold row y1, 8-11 hold row y2 and 12-15 hold row y3, each
        // across columns x[0] to x[3]. The s0..s3 sums below depend on this order.
        short[] r0 = src.getPixel16(x[0], y.y0, this.map.pixelRows[0], 0);
        short[] r1 = src.getPixel16(x[1], y.y0, this.map.pixelRows[1], 0);
        short[] r2 = src.getPixel16(x[2], y.y0, this.map.pixelRows[2], 0);
        short[] r3 = src.getPixel16(x[3], y.y0, this.map.pixelRows[3], 0);
        short[] r4 = src.getPixel16(x[0], y.y1, this.map.pixelRows[4], 0);
        short[] r5 = src.getPixel16(x[1], y.y1, this.map.pixelRows[5], 0);
        short[] r6 = src.getPixel16(x[2], y.y1, this.map.pixelRows[6], 0);
        short[] r7 = src.getPixel16(x[3], y.y1, this.map.pixelRows[7], 0);
        short[] r8 = src.getPixel16(x[0], y.y2, this.map.pixelRows[8], 0);
        short[] r9 = src.getPixel16(x[1], y.y2, this.map.pixelRows[9], 0);
        short[] ra = src.getPixel16(x[2], y.y2, this.map.pixelRows[10], 0);
        short[] rb = src.getPixel16(x[3], y.y2, this.map.pixelRows[11], 0);
        short[] rc = src.getPixel16(x[0], y.y3, this.map.pixelRows[12], 0);
        short[] rd = src.getPixel16(x[1], y.y3, this.map.pixelRows[13], 0);
        short[] re = src.getPixel16(x[2], y.y3, this.map.pixelRows[14], 0);
        short[] rf = src.getPixel16(x[3], y.y3, this.map.pixelRows[15], 0);
        // len counts the 16-bit samples in one pixel, so the output covers 2*len bytes from
        // offset. Each sample is read unsigned through the 0xFFFF mask.
        for (int i = 0; i < len; i++) {
            double s0 = ((r0[i] & 0xFFFF) * factors[0]) + ((r1[i] & 0xFFFF) * factors[1]) + ((r2[i] & 0xFFFF) * factors[2]) - ((r3[i] & 0xFFFF) * factors[3]);
            double s1 = ((r4[i] & 0xFFFF) * factors[0]) + ((r5[i] & 0xFFFF) * factors[1]) + ((r6[i] & 0xFFFF) * factors[2]) - ((r7[i] & 0xFFFF) * factors[3]);
            double s2 = ((r8[i] & 0xFFFF) * factors[0]) + ((r9[i] & 0xFFFF) * factors[1]) + ((ra[i] & 0xFFFF) * factors[2]) - ((rb[i] & 0xFFFF) * factors[3]);
            double s3 = ((rc[i] & 0xFFFF) * factors[0]) + ((rd[i] & 0xFFFF) * factors[1]) + ((re[i] & 0xFFFF) * factors[2]) - ((rf[i] & 0xFFFF) * factors[3]);
            int res = ColorConversions.clamp(0, 65535, (int) ((y.bFact[0] * s0) + (y.bFact[1] * s1) + (y.bFact[2] * s2) + (y.bFact[3] * s3)));
            // destination is written little endian
            buf[offset + (2 * i) + 0] = (byte) res;
            // Example: a result of 0x1234 is stored as 0x34 and then 0x12. Clamping to 0..65535
            // beforehand guarantees the value fits in these two bytes.
            buf[offset + (2 * i) + 1] = (byte) (res >> 8);
        }
    }
}
