/*
 * sinc(x) = sin(πx)/(πx), with x = 0 answered as 1 to avoid dividing by zero. weight applies it to
 * any t with no cutoff, LanczosFilter reuses it, and the filter constant is 4.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SincFilter extends ResampleFilter {
    public static double sinc(double x) {
        x = x * Math.PI;
        if (x != 0) {
            return ((Math.sin(x) / x));
        } 
        return (1.0);
    }

    @Override
	public double weight(double t) {
        return (sinc(t));
    }

  @Override
  public double getFilterConstant() { 
     return (4.0);
  }
}
