/*
 * Piecewise cubic with B = C = 1/3. For |x| < 1 it reduces to (7x³ − 12x² + 16/3)/6, giving 8/9 at
 * 0, and for 1 ≤ |x| < 2 to (−7/3·x³ + 12x² − 20x + 32/3)/6. Both pieces give 1/18 at |x| = 1, and
 * the outer piece reaches 0 at 2, the filter constant.
 */
package com.ixleza.imaging.internals.resample;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class MitchellFilter extends ResampleFilter {
    @Override
	public double weight(double x) {
        double tt, ttt;
        final double B = 1.0 / 3.0;
        final double C = 1.0 / 3.0;

        x = Math.abs(x);
        tt = x * x;
        ttt = x * tt;

        if (x < 1.0) {
            return (((12.0 - 9.0 * B - 6.0 * C) * ttt +
                     (-18.0 + 12.0 * B + 6.0 * C) * tt +
                     (6.0 - 2.0 * B)) / 6.0);
        } else if (x < 2.0) {
            return (((-1.0 * B - 6.0 * C) * ttt +
                     (6.0 * B + 30.0 * C) * tt +
                     (-12.0 * B - 48.0 * C) * x +
                     (8.0 * B + 24.0 * C)) / 6.0);
        } else {
            return (0.0);
        }
    }

    @Override
    public double getFilterConstant() {
        return (2.0);
    }
}
