package com.ixleza.pdfdoc.generating.color;

import com.ixleza.pdfdoc.PdfException;

import java.awt.Color;

/**
 * A helper class for constructing color objects.
 *
 */
public class PdfColorFactory {

    /**
     * Create a new color instance using an RGB color space.
     *
     * @param r
     *            value in [0.0, 1.0]
     * @param g
     *            value in [0.0, 1.0]
     * @param b
     *            value in [0.0, 1.0]
     * @return a new instance
     */
    public static PdfRgbColor fromRgb(double r, double g, double b) {
        return new RgbColor(r, g, b);
    }

    /**
     * Create a new color instance using an RGB color space, with an optional resource name.
     *
     * @param r
     *            value in [0.0, 1.0]
     * @param g
     *            value in [0.0, 1.0]
     * @param b
     *            value in [0.0, 1.0]
     * @param colorSpaceResourceName
     *            color space resource name, may be <code>null</code>.
     * @return a new instance
     */
    public static PdfRgbColor fromRgb(double r, double g, double b, String colorSpaceResourceName) {
        return new RgbColor(r, g, b, colorSpaceResourceName);
    }

    /**
     * Create a new color instance using an RGB color space, converting the values from <code>color</code>.
     * Alpha (transparency) is ignored.
     *
     * @param color
     *            source color
     * @return a new instance
     */
    public static PdfRgbColor fromColor(Color color) {
        return fromColor(color, null);
    }

    /**
     * Create a new color instance using an RGB color space, converting the values from <code>color</code>.
     * Alpha (transparency) is ignored.
     *
     * @param color
     *            source color
     * @param colorSpaceResourceName
     *            color space resource name, may be <code>null</code>.
     * @return a new instance
     */
    public static PdfRgbColor fromColor(Color color, String colorSpaceResourceName) {
        return fromRgb(color.getRed() / 255.0, color.getGreen() / 255.0, color.getBlue() / 255.0,
                colorSpaceResourceName);
    }

    /**
     * Create a new color instance using a CMYK color space.
     *
     * @param c
     *            value in [0.0, 1.0]
     * @param m
     *            value in [0.0, 1.0]
     * @param y
     *            value in [0.0, 1.0]
     * @param k
     *            value in [0.0, 1.0]
     * @return a new instance
     */
    public static PdfCmykColor fromCmyk(double c, double m, double y, double k) {
        return new CmykColor(c, m, y, k);
    }

    /**
     * Create a new color instance using a CMYK color space, with an optional resource name.
     *
     * @param c
     *            value in [0.0, 1.0]
     * @param m
     *            value in [0.0, 1.0]
     * @param y
     *            value in [0.0, 1.0]
     * @param k
     *            value in [0.0, 1.0]
     * @param colorSpaceResourceName
     *            color space resource name, may be <code>null</code>.
     * @return a new instance
     */
    public static PdfCmykColor fromCmyk(double c, double m, double y, double k, String colorSpaceResourceName) {
        return new CmykColor(c, m, y, k, colorSpaceResourceName);
    }

    /**
     * Create a new color instance using a grayscale value.
     *
     * @param gray
     *            value in [0.0, 1.0]
     * @return a new instance
     */
    public static PdfGrayColor fromGray(double gray) {
        return new GrayColor(gray);
    }

    /**
     * Create a new color instance using a grayscale value, with an optional resource name.
     *
     * @param gray
     *            value in [0.0, 1.0]
     * @param colorSpaceResourceName
     *            color space resource name, may be <code>null</code>.
     * @return a new instance
     */
    public static PdfGrayColor fromGray(double gray, String colorSpaceResourceName) {
        return new GrayColor(gray, colorSpaceResourceName);
    }

    /**
     * Creates a copy of the given color instance according to its type.
     *
     * @param source
     *            source color
     * @return a copy that matches the type of <code>source</code>.
     */
    public static PdfColor copyOf(PdfColor source) {
        if (source == null) {
            return null;
        } else if (source instanceof PdfGrayColor) {
            return new GrayColor((PdfGrayColor) source);
        } else if (source instanceof PdfRgbColor) {
            return new RgbColor((PdfRgbColor) source);
        } else if (source instanceof PdfCmykColor) {
            return new CmykColor((PdfCmykColor) source);
        }

        throw new PdfException(errorMessage + source.getClass().getName());
    }
    private static final String errorMessage = "".toString();
}
