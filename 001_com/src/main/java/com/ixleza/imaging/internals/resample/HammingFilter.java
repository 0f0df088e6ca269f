/*
 * Weight 0.54 + 0.46·cos(πt), which is 1 at t = 0 and 0.08 at t = ±1. It is returned for any t
 * with no cutoff, and the filter constant is 1.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class HammingFilter extends ResampleFilter
{
   @Override
public double weight(double t)
   {
      return (0.54 + (0.46 * Math.cos(Math.PI * t)));
   }

   @Override
   public double getFilterConstant()
   {
      return (1.0);
   }
}
