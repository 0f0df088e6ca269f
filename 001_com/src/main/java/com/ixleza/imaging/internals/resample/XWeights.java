/*
 * Holds one destination column's inclusive source span leftX to rightX and the partial weights for
 * its edge columns. rowFact is the total column weight that the averagers divide by.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class XWeights {
  public int leftX;
  public int rightX;
  public double leftFact;
  public double rightFact;
  public double rowFact;

  public XWeights(int lx, int rx, double lf, double rf, double rowFactor) {
		ImagingProduct.checkLicense();
    leftX = lx;
    rightX = rx;
    leftFact = lf;
    rightFact = rf;
    rowFact = rowFactor;
  }
}
