package com.ixleza.imaging;

/**
 * Thrown when a particular operation is not supported.
 */
public class NotSupportedException extends java.lang.RuntimeException 
{
    private static final long serialVersionUID = 1L;

    public NotSupportedException(String message) 
    {
        super(message);
    }
    
    public NotSupportedException() 
    {
    
    }
}
