/*
 * Weights samples with 2|t|³ − 3t² + 1 inside |t| < 1 and zero outside, so t = 0.5 gives 0.5; the
 * filter constant is 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CubicFilter1 extends ResampleFilter {
    @Override
	public double weight(double t) {
        t = Math.abs(t);
        if(t < 1)
        {
            return (2.0 * t - 3.0) * t * t + 1.0;
        }

        return 0.0;       

    }

  @Override
  public double getFilterConstant() {
     return (1.0);
  }
}
