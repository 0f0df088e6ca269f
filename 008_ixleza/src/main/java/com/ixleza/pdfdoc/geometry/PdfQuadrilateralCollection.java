package com.ixleza.pdfdoc.geometry;

import java.util.ArrayList;

/**
 * Quadrilaterals, each given by its four corners (as /QuadPoints gives them).
 */
public class PdfQuadrilateralCollection extends ArrayList<PdfPoint[]> {
    private static final long serialVersionUID = 1L;

    /**
     * Adds the quadrilaterals of a /QuadPoints array, eight numbers each.
     */
    public void populate(double[] quadPoints) {
        if (quadPoints == null)
            return;
        for (int i = 0; i + 7 < quadPoints.length; i += 8) {
            PdfPoint[] quad = new PdfPoint[4];
            for (int k = 0; k < 4; k++)
                quad[k] = new PdfPoint(quadPoints[i + 2 * k], quadPoints[i + 2 * k + 1]);
            add(quad);
        }
    }

    /**
     * @return the corners as a /QuadPoints array, or null when there are none
     */
    public double[] toDoubleArray() {
        if (isEmpty())
            return null;
        double[] result = new double[size() * 8];
        for (int i = 0; i < size(); i++)
            for (int k = 0; k < 4; k++) {
                result[i * 8 + 2 * k] = get(i)[k].getX();
                result[i * 8 + 2 * k + 1] = get(i)[k].getY();
            }
        return result;
    }
}
