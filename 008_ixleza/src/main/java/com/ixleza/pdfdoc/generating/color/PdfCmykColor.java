package com.ixleza.pdfdoc.generating.color;

/**
 * A colour of cyan, magenta, yellow and black values in [0.0, 1.0].
 */
public interface PdfCmykColor extends PdfColor {
    double getC();

    /**
     * A value of 0.0 in all four components is white.
     */
    void setC(double value);

    double getM();

    void setM(double value);

    double getY();

    void setY(double value);

    double getK();

    void setK(double value);
}
