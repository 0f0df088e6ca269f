package com.ixleza.imaging.codec;

/**
 * How severe a {@link CodecErrorEvent} is.
 */
public enum ErrorLevel
{
    ERROR
}
