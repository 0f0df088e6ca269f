/*
 * Holds a DeviceRGB color as a three-value channel array kept by BaseColor, with R, G and B at
 * indexes 0 to 2, plus an optional color space resource name. Each constructor reaches one super
 * call that runs every value through throwOnOutOfRange before storing it, and the accessors read
 * and write those fixed indexes.
 */
package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class RgbColor extends BaseColor implements PdfRgbColor {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as 0, 0, 0 with a null resource name through the chained constructors.
     */
    public RgbColor() {
        this(0, 0, 0);
    }

    public RgbColor(double r, double g, double b) {
        this(r, g, b, null);
    }

    public RgbColor(double r, double g, double b, String colorSpaceResourceName) {
        super(ColorSpaceType.DEVICE_RGB, colorSpaceResourceName, new double[] {
                throwOnOutOfRange(r, ""),
                throwOnOutOfRange(g, ""),
                throwOnOutOfRange(b, "") });
    }

    /**
     * Copies the source's channels and resource name, checking each value again; a null source
     * throws NullPointerException.
     */
    public RgbColor(PdfRgbColor source) {
        super(ColorSpaceType.DEVICE_RGB, source.getColorSpaceResourceName(), new double[] {
                throwOnOutOfRange(source.getR(), ""),
                throwOnOutOfRange(source.getG(), ""),
                throwOnOutOfRange(source.getB(), "") });
    }

    @Override
    public double getR() {
        return getChannels()[0];
    }

    @Override
    public void setR(double value) {
        getChannels()[0] = value;
    }

    @Override
    public double getG() {
        return getChannels()[1];
    }

    @Override
    public void setG(double value) {
        getChannels()[1] = value;
    }

    @Override
    public double getB() {
        return getChannels()[2];
    }

    @Override
    public void setB(double value) {
        getChannels()[2] = value;
    }

    @Override
    public String toString() {
        return String.format(toStringFormat, getR(), getG(), getB());
    }
    private static final String toStringFormat = "".toString();
}
