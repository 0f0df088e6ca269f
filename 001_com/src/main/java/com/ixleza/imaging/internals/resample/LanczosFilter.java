/*
 * Weight sinc(t)·sinc(t/3) for |t| < 3 and zero beyond, with t = 0 answered directly as 1. The
 * filter constant 3 equals that cutoff.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class LanczosFilter extends ResampleFilter {
    @Override
	public double weight(double t) {
        t = Math.abs(t);
        if (t == 0.0) {
            return 1.0;
        } 
        if (t < 3.0) {
            return SincFilter.sinc(t) * SincFilter.sinc(t / 3.0);
        } 
        
        return 0.0;
    }

  @Override
  public double getFilterConstant() { 
     return (3.0);
  }
}
