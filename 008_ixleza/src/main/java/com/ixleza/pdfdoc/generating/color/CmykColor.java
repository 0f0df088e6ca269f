/*
 * Holds a DeviceCMYK color as a four-value channel array kept by BaseColor, with C, M, Y and K at
 * indexes 0 to 3, plus an optional color space resource name. Each constructor reaches one super
 * call that runs every value through throwOnOutOfRange before storing it. The accessors below read
 * and write those fixed indexes, so the array order built here must match them.
 */
package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class CmykColor extends BaseColor implements PdfCmykColor {

    private static final long serialVersionUID = 1L;

    /**
     * All four channels start at 0 and the resource name is null, through the chained
     * constructors.
     */
    public CmykColor() {
        this(0, 0, 0, 0);
    }

    public CmykColor(double c, double m, double y, double k) {
        this(c, m, y, k, null);
    }

    public CmykColor(double c, double m, double y, double k, String colorSpaceResourceName) {
        super(ColorSpaceType.DEVICE_CMYK, colorSpaceResourceName, new double[] {
                throwOnOutOfRange(c, ""),
                throwOnOutOfRange(m, ""),
                throwOnOutOfRange(y, ""),
                throwOnOutOfRange(k, "") });
    }

    /**
     * Copies the source's channels and resource name, checking each value again; a null source
     * throws NullPointerException.
     */
    public CmykColor(PdfCmykColor source) {
        super(ColorSpaceType.DEVICE_CMYK, source.getColorSpaceResourceName(), new double[] {
                throwOnOutOfRange(source.getC(), ""),
                throwOnOutOfRange(source.getM(), ""),
                throwOnOutOfRange(source.getY(), ""),
                throwOnOutOfRange(source.getK(), "") });
    }

    @Override
    public double getC() {
        return getChannels()[0];
    }

    @Override
    public void setC(double value) {
        getChannels()[0] = value;
    }

    @Override
    public double getM() {
        return getChannels()[1];
    }

    @Override
    public void setM(double value) {
        getChannels()[1] = value;
    }

    @Override
    public double getY() {
        return getChannels()[2];
    }

    @Override
    public void setY(double value) {
        getChannels()[2] = value;
    }

    @Override
    public double getK() {
        return getChannels()[3];
    }

    @Override
    public void setK(double value) {
        getChannels()[3] = value;
    }

    @Override
    public String toString() {
        return String.format(toStringFormat, getC(), getM(), getY(), getK());
    }
    private static final String toStringFormat = "".toString();

}
