package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.pdfdoc.midlevel.PdfNumber2;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.List;

/**
 * The border of an annotation as its /Border array gives it: the horizontal
 * and vertical corner radii, the width and the dash pattern.
 */
public class AnnotationBorder {
    private double horizontalCornerRadius;
    private double verticalCornerRadius;
    private double width = 1.0;
    private List<Double> dashPattern = new ArrayList<Double>();

    public AnnotationBorder() {
    }

    public AnnotationBorder(double horizontalCornerRadius, double verticalCornerRadius, double width,
            List<Double> dashPattern) {
        this.horizontalCornerRadius = horizontalCornerRadius;
        this.verticalCornerRadius = verticalCornerRadius;
        this.width = width;
        this.dashPattern = dashPattern;
    }

    public final double getHorizontalCornerRadius() {
        return horizontalCornerRadius;
    }

    public final void setHorizontalCornerRadius(double value) {
        horizontalCornerRadius = value;
    }

    public final double getVerticalCornerRadius() {
        return verticalCornerRadius;
    }

    public final void setVerticalCornerRadius(double value) {
        verticalCornerRadius = value;
    }

    public final double getWidth() {
        return width;
    }

    public final List<Double> getDashPattern() {
        return dashPattern;
    }

    /**
     * @return the numbers of a list of numbers read from a file (the others
     *         are skipped)
     */
    @AtalaInternal
    public static Iterable<Double> objectListDoubleEnumerator(PdfList list) {
        List<Double> result = new ArrayList<Double>();
        if (list != null)
            for (Object item : list)
                if (item instanceof Number)
                    result.add(((Number) item).doubleValue());
                else if (item instanceof PdfNumber2)
                    result.add(((PdfNumber2) item).getValue());
        return result;
    }
}
