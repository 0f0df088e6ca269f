/*
 * Weight 0.5 + 0.5·cos(πt), which is 1 at t = 0 and 0 at t = ±1. It is returned for any t with no
 * cutoff, and the filter constant is 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class HanningFilter extends ResampleFilter {
    @Override
	public double weight(double t) {

        return (0.5 + 0.5 * Math.cos(Math.PI * t));       
    }

   @Override
   public double getFilterConstant()
   {
      return(1.0);
   }
}
