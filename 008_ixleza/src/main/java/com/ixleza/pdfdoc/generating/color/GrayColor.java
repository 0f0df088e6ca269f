/*
 * Holds a DeviceGray color as a one-value channel array kept by BaseColor, plus an optional color
 * space resource name; each constructor runs the value through throwOnOutOfRange before storing it
 * at index 0, which getGray and setGray use.
 */
package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class GrayColor extends BaseColor implements PdfGrayColor {

    private static final long serialVersionUID = 1L;

    public GrayColor() {
        this(0);
    }

    public GrayColor(double gray) {
        this(gray, null);
    }

    public GrayColor(double gray, String colorSpaceResourceName) {
        super(ColorSpaceType.DEVICE_GRAY, colorSpaceResourceName, new double[] { throwOnOutOfRange(gray,
                formats[1]) });
    }

    /**
     * Copies the source's gray value and resource name, checking the value again; a null source
     * throws NullPointerException.
     */
    public GrayColor(PdfGrayColor source) {
        super(ColorSpaceType.DEVICE_GRAY, source.getColorSpaceResourceName(), new double[] { throwOnOutOfRange(source
                .getGray(), formats[0]) });
    }

    @Override
    public double getGray() {
        return getChannels()[0];
    }

    @Override
    public void setGray(double value) {
        getChannels()[0] = value;
    }

    @Override
    public String toString() {
        return String.format(formats[2], getGray());
    }
    private static final String[] formats = { "", "", "" };
}
