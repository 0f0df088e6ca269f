/*
 * Orders field tables by position scaled to the page size. Horizontal position is weighted 100
 * times more than vertical, so fields sort by column first and then by row within a column.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.geometry.PdfBounds;

import java.util.Comparator;
import java.util.HashMap;

public class ColumnTabOrderComparer implements Comparator {
    private Integer xWeight = 1000000;
    private Integer yWeight = 10000;
    private PdfBounds pageBounds = null;

    public ColumnTabOrderComparer(PdfBounds pageBounds) {
        this.pageBounds = pageBounds;
    }

    @Override
    public int compare(Object o, Object o1) {
        HashMap value1 = (HashMap) ReflectionCaster.as(o, HashMap.class);
        HashMap value2 = (HashMap) ReflectionCaster.as(o1, HashMap.class);

        double x1 = getDoubleOrZero(value1, "");
        double y1 = getDoubleOrZero(value1, "");
        double x2 = getDoubleOrZero(value2, "");
        double y2 = getDoubleOrZero(value2, "");

        Double nx1 = x1 / pageBounds.getWidth();
        Double ny1 = y1 / pageBounds.getHeight();
        Double nx2 = x2 / pageBounds.getWidth();
        Double ny2 = y2 / pageBounds.getHeight();

        // For example, normalized x values of 0.5 and 0.25 give xo = 250000. A normalized y
        // difference of 0.1 gives yo = 1000, so the result is 251000 and the first field sorts
        // after the second.
        Double xo = (nx1 * xWeight) - (nx2 * xWeight);
        Double yo = (ny1 * yWeight) - (ny2 * yWeight);

        // Each part is truncated to an int separately before adding, so y differences below
        // 1/10000 of the page height count as 0.
        return xo.intValue() + yo.intValue();
    }

    private double getDoubleOrZero(HashMap value1, String key) {
        if (value1.containsKey(key))
            return (Double) value1.get(key);
        else
            return 0;
    }
}
