/*
 * Box resampling kernel that weights a sample 1 when it lies within half a pixel of the centre and
 * 0 elsewhere.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class BoxFilter extends ResampleFilter {

  // always 0.5 for the box filter
  @Override
  public double getFilterConstant() {
    return 0.5;
  }

  @Override
  public double weight(double arg) {
    if (arg > -0.5 && arg <= 0.5) {
      return 1.0;
    }
    return 0.0;
  }
}
