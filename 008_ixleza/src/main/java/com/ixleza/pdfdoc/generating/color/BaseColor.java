package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

/**
 * Base of the colour classes: the values are kept as the channels of a
 * {@link ColorValue}.
 */
@AtalaInternal
public abstract class BaseColor extends ColorValue implements PdfColor {
    private static final long serialVersionUID = 1L;

    protected BaseColor(ColorSpaceType colorSpace, String colorSpaceResourceName, double[] channels) {
        super(colorSpace, colorSpaceResourceName, channels);
    }

    /**
     * @return the value when it lies in [0.0, 1.0]
     * @throws IllegalArgumentException otherwise
     */
    protected static double throwOnOutOfRange(double value, String name) {
        if (value < 0 || value > 1 || Double.isNaN(value))
            throw new IllegalArgumentException(name);
        return value;
    }
}
