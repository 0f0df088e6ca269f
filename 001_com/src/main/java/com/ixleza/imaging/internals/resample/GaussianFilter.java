/*
 * Supplies the ResampleFilter base with the Gaussian weight exp(-2t²)·√(2/π) and the filter
 * constant 1.25.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class GaussianFilter extends ResampleFilter {
    @Override
    public double weight(double t) {
        return Math.exp(-2.0 * t * t) * Math.sqrt(2.0 / Math.PI);
    }

    @Override
    public double getFilterConstant() {
        return (1.25);
    }
}
