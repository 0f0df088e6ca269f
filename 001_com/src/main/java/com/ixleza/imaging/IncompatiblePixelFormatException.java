package com.ixleza.imaging;

/**
 * Thrown when a pixel format is not compatible with a desired one.
 */
public class IncompatiblePixelFormatException extends java.lang.RuntimeException 
{
    private static final long serialVersionUID = 1L;

    public IncompatiblePixelFormatException(String message)
    {
        super(message);
    }
}
