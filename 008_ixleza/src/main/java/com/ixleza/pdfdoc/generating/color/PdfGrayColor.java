package com.ixleza.pdfdoc.generating.color;

/**
 * A gray level in [0.0, 1.0].
 */
public interface PdfGrayColor extends PdfColor {
    double getGray();

    /**
     * A value of 0.0 is black and 1.0 is white.
     */
    void setGray(double value);
}
