/*
 * Base type for TIFF values; isArray is false unless a subclass overrides it.
 */
package com.ixleza.imaging.codec.tiff;

public abstract class TiffValue {

    public boolean isArray() { return false; }

}
