/*
 * Cubic B-spline kernel with support out to distance 2.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CubicFilter extends ResampleFilter {

  // always 2.0 for cubic filter
  @Override
  public double getFilterConstant() {
    return 2.0;
  }

  @Override
  public double weight(double arg) {
    double absArg = Math.abs(arg);
    // At 0 the weight is 2/3, and at 1 both branches give 1/6, so the curve has no jump where they
    // meet.
    if (absArg < 1.0) {
      double arg2 = absArg * absArg;
      return 0.5 * arg2 * absArg - arg2 + 2.0 / 3.0;
    }
    if (absArg < 2.0) {
      double v = (2.0 - absArg);
      return (1.0 / 6.0) * (v * v * v);
    }
    return 0.0;
  }
}
