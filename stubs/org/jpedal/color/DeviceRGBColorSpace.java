// Stands in for JPedal's org.jpedal.color.DeviceRGBColorSpace, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.color;

/**
 * The DeviceRGB colour space.
 */
public class DeviceRGBColorSpace extends PdfColorSpace {

    public DeviceRGBColorSpace() {
        super(1785221209);
    }
}
