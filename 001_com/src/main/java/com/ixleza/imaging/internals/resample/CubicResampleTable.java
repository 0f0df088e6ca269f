/*
 * Precomputes data for bicubic resampling. Each destination column gets four source column offsets
 * and four weights, and each destination row gets a CubicYRecord of four source rows and four
 * weights. A source position is the destination index times source size over destination size.
 * Offsets run floor-1, floor, floor+1, floor+2 and collapse onto the nearest valid index near
 * either edge, so they stay within 0 to size - 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class CubicResampleTable {
  double[][] weights;
  int[][] xOffsets;
  CubicYRecord[] yRecs;
  private int bytesPerPixel;

  public CubicResampleTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int bytesPerPixel) {
    ImagingProduct.checkLicense();
    int i;

    this.bytesPerPixel = bytesPerPixel;

    double xFactor = (double) srcWidth / destWidth;
    double yFactor = (double) srcHeight / destHeight;
    
    double maxSrcX = srcWidth - 1;
    double lastSrcX = srcWidth - 2;
    double lastSrcX2 = srcWidth - 3;
    double maxSrcY = srcHeight - 1;
    double lastSrcY = srcHeight - 2;
    double lastSrcY2 = srcHeight - 3;

    weights = new double[destWidth][4];
    xOffsets = new int[destWidth][4];

    for (i = 0; i < destWidth; i++) {
      double srcX = xFactor*i;
      // clamp to the right edge if necessary
      srcX = ColorConversions.clamp(0, maxSrcX, srcX);
      double fracPart = srcX - ColorConversions.trunc(srcX);
      double fx1 = fracPart * fracPart;
      double fx3 = fx1 * fracPart;

      // At fraction 0 these give 0, 1, 0, 0, so a column aligned with the source takes the pixel
      // at floorX unchanged.
      double hp1 = -fracPart*((1.0-fracPart)*(1.0-fracPart));
      double hp2 = 1.0 - (fx1 + fx1) + fx3;
      double hp3 = fracPart*(1.0 + fracPart - fx1);
      double hp4 = fx1*(1.0 - fracPart);

      weights[i] = new double[4];
      weights[i][0] = hp1;
      weights[i][1] = hp2;
      weights[i][2] = hp3;
      weights[i][3] = hp4;
      
      int i0, i1, i2, i3;
      int floorX = (int)srcX;
      // With srcWidth 10 and srcX 8.4, the offsets become 7, 8, 8, 8; the last two clamp because
      // srcX passes lastSrcX and lastSrcX2. The stored order is i1, i2, i3, i0, matching weights 0
      // to 3.
      i1 = (srcX < 1.0) ? 0 : floorX - 1;
      // since srcX never gets bigger than srcWidth - 1, this works
      i2 = (srcX >= maxSrcX) ? srcWidth - 1 : floorX;
      i3 = (srcX >= lastSrcX) ? i2 : floorX + 1;
      i0 = (srcX >= lastSrcX2) ? i3 : floorX + 2;
      xOffsets[i] = new int[4];
      xOffsets[i][0] = i1;
      xOffsets[i][1] = i2;
      xOffsets[i][2] = i3;
      xOffsets[i][3] = i0;

    }

    yRecs = new CubicYRecord[destHeight];

    for (i = 0; i < destHeight; i++) {
      double srcY = i * yFactor;
      int floorY = (int)srcY;
      double fracPart = srcY - ColorConversions.trunc(srcY);
      double fy1 = fracPart * fracPart;
      double fy3 = fy1 * fracPart;
      // The four vertical weights sum to 1; at fraction 0.5 they are -0.125, 0.625, 0.625 and
      // -0.125.
      double vp1 = -fracPart * (1.0 - fracPart)*(1.0 - fracPart);
      double vp2 = 1.0 - (fy1 + fy1) + fy3 ;
      double vp3 = fracPart * (1.0 + fracPart - fy1);
      double vp4 = fy1 * (fracPart -  1.0);
      int i0, i1, i2, i3;
      // Rows use the same edge collapsing as columns. srcY is not clamped first, but (destHeight -
      // 1) * yFactor always stays below srcHeight.
      i1 = (srcY < 1.0) ? 0 : floorY - 1;
      i2 = (srcY >= maxSrcY) ? srcHeight - 1 : floorY;
      i3 = (srcY >= lastSrcY) ? i2 : floorY + 1;
      i0 = (srcY >= lastSrcY2) ? i3 : floorY + 2;
      double[] bFact3 = new double[] { vp1, vp2, vp3, vp4 };
      yRecs[i] = new CubicYRecord(i1, i2, i3, i0, bFact3);
    }
  }

  public double[][] getAF() {
    return weights;
  }

  public int[][] getXOffs() {
    return xOffsets;
  }

  public CubicYRecord[] getYrecs() {
    return yRecs;
  }

  public int getBytesPerPixel() {
    return bytesPerPixel;
  }
}
