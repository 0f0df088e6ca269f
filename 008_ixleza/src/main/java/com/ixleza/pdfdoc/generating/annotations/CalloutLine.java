package com.ixleza.pdfdoc.generating.annotations;

/**
 * The callout line of a free text annotation, as the points of its /CL entry.
 */
public abstract class CalloutLine {
    public abstract double[] toDoubleArray();
}
