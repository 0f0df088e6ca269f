/*
 * Piecewise cubic weight: 0.5|t|³ − t² + 2/3 for |t| < 1 and (2 − |t|)³/6 for 1 ≤ |t| < 2, zero
 * beyond. Both pieces give 1/6 at |t| = 1, and the filter constant is 2.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CubicFilter2 extends ResampleFilter {
    @Override
	public double weight(double t) {
        t = Math.abs(t);

        if (t < 1.0) {
            return (0.5 * (t * t * t) - (t * t) + 2.0 / 3.0);
        } else if (t < 2.0) {
            t = (2.0 - t);
            return (1.0 / 6.0) * (t * t * t);
        }
        return 0.0;
    }

  @Override
  public double getFilterConstant() {
     return (2.0);
  }
}
