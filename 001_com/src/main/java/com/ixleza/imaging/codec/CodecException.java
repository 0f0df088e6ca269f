package com.ixleza.imaging.codec;

import java.io.IOException;

/**
 * Exception class codecs throw to indicate an error with the image
 * encoding or decoding process.
 *
 */
public class CodecException extends IOException
{
    private static final long serialVersionUID = 1L;

    public CodecException(String message)
    {
        super(message);
    }
}
