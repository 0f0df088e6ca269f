/*
 * Keeps a stream's bytes in a temporary file whose path is fixed at construction; each first
 * acquire reopens that file for writing and each last release closes it, while disposal closes any
 * stream still open and deletes the file.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.products.AtalaInternal;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

@AtalaInternal
class TempFileStream extends StoredStream
{
    FileImageOutputStream fileStream;
    File file;
    String path;
    final TempFileStreamProvider provider;
    //-----------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------
    public TempFileStream(TempFileStreamProvider provider) throws IOException
    {
        this.provider=provider;
        // createTempFile makes an empty file at once, so the file exists before any acquire; the
        // random UUID prefix keeps names distinct.
        this.file = File.createTempFile(UUID.randomUUID().toString(), messages[2]);
        this.path = file.getAbsolutePath();
    }
    //-----------------------------------------------------------
    // Inherited methods and functions
    //-----------------------------------------------------------
    @Override
    protected ImageOutputStream llAquire()
    {
        if(fileStream == null)
        {
            try
            {
                // Reopening by path in read-write mode does not truncate, so bytes written during
                // an earlier acquire and release cycle are still in the file.
                file=new File(path);
                fileStream = new FileImageOutputStream(file);
            }
            catch (IOException e)
            {
                PdfExceptions.exception(messages[4] + path, e);
            }
        }
        return fileStream;
    }

    @Override
    protected void llRelease(ImageOutputStream str)
    {
        // Only the stream this object opened may be released here; any other instance is rejected.
        if(str != fileStream)
            throw new PdfException(messages[1]);
        try
        {
            fileStream.close();
        }
        catch (IOException e)
        {
            PdfExceptions.exception(messages[0], e);
        }
        fileStream = null;
    }

    @Override
    public boolean canCloseStream()
    {
        return false;
    }

    @Override
    protected void disposeManagedResources()
    {
        try
        {
            // A stream still open here means an acquire never got its final release; it is closed
            // before the file is removed.
            if(fileStream != null)
            {
                fileStream.close();
                fileStream=null;
            }
        }
        catch(IOException e)
        {
            PdfExceptions.exception(messages[3]+path, e);
        }
        // The file is deleted only after the stream is closed, since some platforms refuse to
        // remove a file that is still open.
        file.delete();
    }
    //-----------------------------------------------------------
    // Public methods and functions
    //-----------------------------------------------------------
    public final String getPath()
    {
        return path;
    }
    //-----------------------------------------------------------
    // Private fields and constants
    //-----------------------------------------------------------
    private static final String[] messages = {"", "", "", "", ""};
}
