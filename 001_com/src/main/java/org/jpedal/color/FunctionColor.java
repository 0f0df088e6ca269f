/*
 * Builds a function once from a raw object through the factory, then evaluates it on input arrays.
 */
package org.jpedal.color;

import java.io.Serializable;

import org.jpedal.function.FunctionFactory;
import org.jpedal.io.ObjectReader;
import org.jpedal.objects.raw.RawObject;

public class FunctionColor implements Serializable {

    private final static long serialVersionUID = 2732809266903967232L;

    final private org.jpedal.function.PdfFunction FN;

    public FunctionColor(final ObjectReader objectReader, final RawObject functionObj) {
        FN = FunctionFactory.create(functionObj, objectReader);
    }

    // applies the function to the input values
    public float[] applyFunction(final float[] value) {
        // Delegates to the function the constructor built, so no state of this object changes
        // between calls.
        return FN.compute(value);
    }
}
