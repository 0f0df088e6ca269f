package com.ixleza.imaging;

/**
 * Thrown when an invalid argument is beyond the valid range.
 */
public class ArgumentOutOfRangeException extends java.lang.RuntimeException
{
    private static final long serialVersionUID = 1L;

    public ArgumentOutOfRangeException(String message)
    {
        super(message);
    }
}
