/*
 * Linear weight 1 − |t| inside |t| < 1 and zero outside, so t = 0.25 gives 0.75; the filter
 * constant is 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class TriangleFilter extends ResampleFilter {
    @Override
	public double weight(double t) {
        t = Math.abs(t);
        if(t < 1)
        {
            return 1.0 - t;
        } 
        
        return 0.0;
    }

  @Override
  public double getFilterConstant() 
  {
     return (1.0);
  }
}
