package com.ixleza.ocr;

import java.io.Serializable;

//  <summary>
//
//  OcrException is the exception object used by OCR processing and APIs that would normally generate an exception.
//
//  </summary>
public class OcrException extends RuntimeException implements Serializable
{
    private static final long serialVersionUID = 1L;

    public OcrException()
    {
        super();
    }

    public OcrException(String message)
    {
        super(message);
    }

    public OcrException(String message, Exception innerException)
    {
        super(message, innerException);
    }

}
