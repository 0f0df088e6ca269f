package com.ixleza.imaging;

/**
 * Thrown when an operation is not valid in the current state.
 */
public class InvalidOperationException extends java.lang.RuntimeException
{
    private static final long serialVersionUID = 1L;

    public InvalidOperationException(String message)
    {
        super(message);
    }
}
