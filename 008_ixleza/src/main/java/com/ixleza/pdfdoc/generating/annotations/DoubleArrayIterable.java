/*
 * Wraps a double array so a for-each loop can walk it, boxing each number as it is handed out.
 */
package com.ixleza.pdfdoc.generating.annotations;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The numbers of a double array, one after the other.
 */
class DoubleArrayIterable implements Iterable<Double> {
    private final double[] values;

    DoubleArrayIterable(double[] values) {
        this.values = values;
    }

    @Override
    public Iterator<Double> iterator() {
        return new Iterator<Double>() {
            private int index;

            @Override
            public boolean hasNext() {
                // A null array counts as empty, so iteration ends at once instead of failing;
                // next() then throws NoSuchElementException.
                return values != null && index < values.length;
            }

            @Override
            public Double next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                return values[index++];
            }
        };
    }
}
