package com.ixleza.imaging.codec.tiff;

/**
 * Base class of the single values in a TIFF file.
 */
public abstract class TiffScalar extends TiffValue {
}
