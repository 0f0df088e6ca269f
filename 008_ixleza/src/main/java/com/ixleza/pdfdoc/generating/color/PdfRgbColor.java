package com.ixleza.pdfdoc.generating.color;

/**
 * A colour of red, green and blue values in [0.0, 1.0].
 */
public interface PdfRgbColor extends PdfColor {
    double getR();

    /**
     * A value of 1.0 in all three components is white.
     */
    void setR(double value);

    double getG();

    void setG(double value);

    double getB();

    void setB(double value);
}
