/*
 * Holds one destination row's inclusive source span topY to bottomY and the partial weights for
 * its edge rows. colFact is the total row weight that the averagers divide by.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class YWeights {
  public int topY;
  public int bottomY;
  public double topFact;
  public double bottomFact;
  public double colFact;

  public YWeights(int ty, int by, double tf, double bf, double colFactor) {
		ImagingProduct.checkLicense();
    topY = ty;
    bottomY = by;
    topFact = tf;
    bottomFact = bf;
    colFact = colFactor;
  }
}
