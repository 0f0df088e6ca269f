package com.ixleza.imaging.codec;

/**
 * The compression of the BMP files that {@link BmpEncoder} writes.
 */
public enum BmpCompression
{
    NONE
}
