/*
 * Expands a palette-indexed source into a 24-bit destination pixel by bilinear interpolation. The
 * four neighbouring indices are looked up in the table's palette, and each color channel is
 * blended with the product of column and row factors. Instead of being matched back to an index,
 * the blended channels are written as three bytes, blue first. Only the first byte of each corner
 * read is used.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.CachedPixelReader;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class RgbBilinearResampler extends Resampler {
    private PaletteLinearTable map;

    public RgbBilinearResampler(PaletteLinearTable map) {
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
        // rightCol is capped at the rightmost source column, so at the right edge of the image
        // both column reads come from the same pixel.
        final int rightCol = Math.min(leftCol + 1, this.map.getIRightMostInPix());
        final byte[] p0_0 = src.getPixel(leftCol, y.y0, this.map.getP0(), 0);
        final byte[] p3_1 = src.getPixel(leftCol, y.y1, this.map.getP3(), 0);
        final byte[] p1_0 = src.getPixel(rightCol, y.y0, this.map.getP1(), 0);
        final byte[] p2_1 = src.getPixel(rightCol, y.y1, this.map.getP2(), 0);
        Palette pal = this.map.getPalette();

        int c_p0_0 = p0_0[0] & 0xFF;
        int b0 = pal.getEntry(c_p0_0).getB();
        int g0 = pal.getEntry(c_p0_0).getG();
        int r0 = pal.getEntry(c_p0_0).getR();

        int c_p1_0 = p1_0[0] & 0xFF;
        int b1 = pal.getEntry(c_p1_0).getB();
        int g1 = pal.getEntry(c_p1_0).getG();
        int r1 = pal.getEntry(c_p1_0).getR();

        int c_p2_1 = p2_1[0] & 0xFF;
        int b2 = pal.getEntry(c_p2_1).getB();
        int g2 = pal.getEntry(c_p2_1).getG();
        int r2 = pal.getEntry(c_p2_1).getR();

        int c_p3_1 = p3_1[0] & 0xFF;
        int b3 = pal.getEntry(c_p3_1).getB();
        int g3 = pal.getEntry(c_p3_1).getG();
        int r3 = pal.getEntry(c_p3_1).getR();

        double resr0 = r0 * yp0;
        double resr1 = r1 * yp1;
        double resr2 = r2 * yp2;
        double resr3 = r3 * yp3;
        // Each channel is truncated toward zero on its own. Example: with every corner weight at
        // 0.25 and red values of 200, 200, 0 and 0, resr is 100.
        int resr = (int) (resr0 + resr1 + resr2 + resr3);

        double res0 = b0 * yp0;
        double res1 = b1 * yp1;
        double res2 = b2 * yp2;
        double res3 = b3 * yp3;
        int resb = (int) (res0 + res1 + res2 + res3);

        double resg0 = g0 * yp0;
        double resg1 = g1 * yp1;
        double resg2 = g2 * yp2;
        double resg3 = g3 * yp3;
        int resg = (int) (resg0 + resg1 + resg2 + resg3);

        // Bytes are written in blue, green, red order at offset, offset+1 and offset+2, so the
        // buffer must have three bytes available from offset.
        buf[offset + 0] = (byte) resb;
        buf[offset + 1] = (byte) resg;
        buf[offset + 2] = (byte) resr;
    }
}
