/*
 * Piecewise quadratic kernel that reaches zero at distance 1.5.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.imaging.ImagingProduct;

@AtalaInternal
public class QuadraticFilter extends ResampleFilter {
  
  public QuadraticFilter() {
    ImagingProduct.checkLicense();
  }

  // always 1.5 for quadratic filter
  @Override
  public double getFilterConstant() {
    return 1.5;
  }

  @Override
  public double weight(double arg) {
    double m = Math.abs(arg);
    // Both branches give 0.5 at distance 0.5, so the pieces meet without a jump, and the peak at
    // distance 0 is 0.75.
    if (m < 0.5) {
      return 0.75 - m * m;
    }
    if (m < 1.5) {
      double z = (m - 1.5);
      return 0.5 * (z * z);
    }
    return 0.0;
  }
}
