// Stands in for JPedal's org.jpedal.function.PdfFunction, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.function;

/**
 * A PDF function.
 */
public interface PdfFunction {

    float[] compute(float[] values);
}
