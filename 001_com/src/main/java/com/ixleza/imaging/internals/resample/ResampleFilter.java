/*
 * Resampling kernel; in each kernel here, weight is 0 beyond getFilterConstant.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public abstract class ResampleFilter {
  public abstract double weight(double arg);

  public abstract double getFilterConstant();
}
