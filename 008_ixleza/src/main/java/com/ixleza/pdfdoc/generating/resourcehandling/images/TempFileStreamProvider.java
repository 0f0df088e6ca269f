package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfExceptions;

import java.io.IOException;

/**
 * Storage provider for storing stream inside temporary file.
 */
public class TempFileStreamProvider implements StoredStreamProvider 
{
    /**
     * Creates new stream.
     * @return Stream instance.
     */
    @Override
    public StoredStream makeStream()
    {
        try
        {
            return new TempFileStream(this);
        }
        catch (IOException e)
        {
            PdfExceptions.exception(messages, e);
            return null;
        }
    }
    //---------------------------------------------------------------------------
    // private fields and constants
    //---------------------------------------------------------------------------
    private static final String messages = "";
}
