package com.ixleza.imaging.memory;

/** An exceptional exception to throw when you get an error in the pixel memory. */
public class PixelMemoryException extends RuntimeException
{
	private static final long serialVersionUID = 1L;
    
	/** The class constructor. */
	public PixelMemoryException(final String message)
	{
		super(message);
	}
}
