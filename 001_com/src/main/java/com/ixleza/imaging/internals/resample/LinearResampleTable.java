/*
 * Precomputes bilinear lookup data. Each destination column gets a source index and a fractional
 * offset. Each destination row gets a LinearYRecord holding the two clamped source rows and their
 * weights. The getters hand out the arrays directly, so callers share them.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class LinearResampleTable {
  private int maxIndex;
  double[] xFracts;
  int[] xIndices;
  LinearYRecord[] yRecs;

  public LinearResampleTable(int srcWidth, int srcHeight, int destWidth,
      int destHeight, int bytesPerPixel) {
    ImagingProduct.checkLicense();
    // When enlarging, the step is reduced so the last destination pixel lands inside the source:
    // width 3 to 6 gives (3 - 0.5) / 6 ≈ 0.4167, so column 5 maps to about 2.083, index 2.
    double xFactor = (double) srcWidth / destWidth;
    if (srcWidth < destWidth) {
      xFactor = (srcWidth - xFactor) / destWidth;
    }
    double yFactor = (double) srcHeight / destHeight;
    if (srcHeight < destHeight) {
      yFactor = (srcHeight - yFactor) / destHeight;
    }
    maxIndex = srcWidth - 1;
    xFracts = new double[destWidth];
    xIndices = new int[destWidth];
    for (int i = 0; i < destWidth; i++) {
      double srcX = i * xFactor;
      int iSrcX = (int) srcX;
      xFracts[i] = srcX - ColorConversions.trunc(srcX);
      // The cap keeps every stored index at srcWidth - 1 or below.
      xIndices[i] = Math.min(iSrcX, maxIndex);
    }
    yRecs = new LinearYRecord[destHeight];
    for (int i = 0; i < destHeight; i++) {
      double srcY = i * yFactor;
      int iy = (int) srcY;
      double fracty = srcY - ColorConversions.trunc(srcY);
      double fractyinv = 1.0 - fracty;
      yRecs[i] = new LinearYRecord(
          srcY, 
          iy, 
          fracty, 
          fractyinv,
          ColorConversions.clamp(0, srcHeight - 1, iy),
          ColorConversions.clamp(0, srcHeight - 1, iy + 1));
    }
  }

  public double[] getXfacts() {
    return xFracts;
  }

  public int[] getIXfacts() {
    return xIndices;
  }

  public LinearYRecord getPerRowYRec(int i) {
    return yRecs[i];
  }

  public int getIRightMostInPix() {
    return maxIndex;
  }
}
