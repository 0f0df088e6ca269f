package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.midlevel.ColorSpaceType;
import com.ixleza.products.AtalaInternal;

import java.io.Serializable;

/**
 * The values of a colour in its colour space, as the content stream sets it.
 */
@AtalaInternal
public class ColorValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private ColorSpaceType colorSpace;
    private String colorSpaceResourceName;
    private double[] channels;

    public ColorValue(ColorSpaceType colorSpace, String colorSpaceResourceName, double[] channels) {
        this.colorSpace = colorSpace;
        this.colorSpaceResourceName = colorSpaceResourceName;
        this.channels = channels;
    }

    public ColorValue(ColorValue other) {
        this(other.colorSpace, other.colorSpaceResourceName, other.channels.clone());
    }

    public final ColorSpaceType getColorSpace() {
        return colorSpace;
    }

    public String getColorSpaceResourceName() {
        return colorSpaceResourceName;
    }

    public void setColorSpaceResourceName(String value) {
        colorSpaceResourceName = value;
    }

    public final double[] getChannels() {
        return channels;
    }

    public final void setColorComponents(double... values) {
        channels = values;
    }

    /**
     * @return true when the colour is in its device colour space, not in a
     *         colour space resource
     */
    public final boolean isDeviceColorSpace() {
        return colorSpaceResourceName == null;
    }
}
