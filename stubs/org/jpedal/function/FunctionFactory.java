// Stands in for JPedal's org.jpedal.function.FunctionFactory, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.function;

import org.jpedal.io.ObjectReader;
import org.jpedal.io.PdfObjectReader;
import org.jpedal.objects.raw.FunctionObject;
import org.jpedal.objects.raw.RawObject;

/**
 * Creates PDF functions from their objects: here always the identity function.
 */
public class FunctionFactory {

    public static PdfFunction create(final RawObject functionObj, final ObjectReader objectReader) {
        return values -> values;
    }

    public static PdfFunction getFunction(final FunctionObject functionObj, final PdfObjectReader objectReader) {
        return values -> values;
    }
}
