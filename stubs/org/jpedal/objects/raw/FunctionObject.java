// Stands in for JPedal's org.jpedal.objects.raw.FunctionObject, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.raw;

/**
 * A PDF function object.
 */
public class FunctionObject extends PdfObject {

    public FunctionObject(final String ref) {
        super(ref);
    }
}
