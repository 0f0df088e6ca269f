/*
 * Wraps a lazily opened image output stream in a reference count, so nested users share one
 * underlying stream that subclasses open in llAquire and close in llRelease. Disposal runs at most
 * once and is split into managed and unmanaged hooks that subclasses override.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.imaging.Disposable;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Abstraction for some model of storage.
 */
public abstract class StoredStream implements Disposable 
{
    private boolean disposed = false;
    /**
     * Acquire calls not yet matched by release; the stream is opened when this rises from zero and
     * handed back when it falls to zero.
     */
    int acquireCount;
    private ImageOutputStream stream;
    //---------------------------------------------------------------------
    //  Disposable implementation
    //---------------------------------------------------------------------
    public void dispose()
    {
        dispose(true);
    }
    /**
     * Managed resources are freed only when disposing is true, unmanaged ones always; the flag is
     * set last, so a hook that throws leaves the object able to be disposed again.
     */
    protected void dispose(boolean disposing)
    {
        if (disposed)
            return;
        else
        {
            if (disposing)
            {
                disposeManagedResources();
            }
            disposeUnmanagedResources();
            disposed = true;
        }
    }
    /**
     * Disposing of resource.
     */
    protected void disposeManagedResources()
    {
    }

    /**
     * Disposing of resources.
     */
    protected void disposeUnmanagedResources()
    {
    }
    /**
     * Method for aquiring stream.
     * @return the acquired stream, positioned at its start.
     */
    public ImageOutputStream acquire() throws IOException
    {
        if(acquireCount == 0)
        {
            stream = llAquire();
        }
        // Seeks on every acquire, not just the first, so a nested caller starts at offset 0 of the
        // shared stream even after an earlier holder wrote past it.
        stream.seek(0);
        acquireCount++;
        return stream;
    }
    /**
     * Method for releasing stream.
     */
    public void release()
    {
        // A release without a matching acquire throws instead of driving the count negative; two
        // acquires then two releases call llAquire once and llRelease once.
        if (acquireCount <= 0)
            throw new PdfException(unbalancedReleaseMessage);
        acquireCount--;
        if(acquireCount == 0)
        {
            llRelease(stream);
            stream = null;
        }
    }

    abstract protected ImageOutputStream llAquire();

    abstract protected void llRelease(ImageOutputStream str);

    public abstract boolean canCloseStream();
    //-----------------------------------------------------------------------------------------
    // Constants
    //-----------------------------------------------------------------------------------------
    private static final String unbalancedReleaseMessage = "";
}
