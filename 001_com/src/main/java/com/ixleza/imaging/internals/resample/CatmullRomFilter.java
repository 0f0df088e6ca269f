/*
 * Catmull-Rom cubic kernel, non-zero only for distances under 2.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CatmullRomFilter extends ResampleFilter {

  // always 2.0 for the Catmull-Rom filter
  @Override
  public double getFilterConstant() {
    return 2.0;
  }

  @Override
  public double weight(double arg) {
    double absArg = Math.abs(arg);

    // The weight is 1 at distance 0 and 0 at distances 1 and 2; at 0.5 it is 0.5 * (2 - 0.875) =
    // 0.5625.
    if (absArg < 1.0) {
      return 0.5*(2.0 + absArg*absArg*(-5.0 + (3.0*absArg)));
    }
    else {
      if (absArg < 2.0) {
        return 0.5*(4 + absArg*(-8.0 + absArg*(5.0 - absArg)));
      }
    }
    return 0.0;
  }
}
