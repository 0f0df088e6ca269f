package com.ixleza.imaging;

/**
 * Thrown when an operation is cancelled.
 */
public class OperationCancelledException extends java.lang.RuntimeException
{
    private static final long serialVersionUID = 1L;
}
