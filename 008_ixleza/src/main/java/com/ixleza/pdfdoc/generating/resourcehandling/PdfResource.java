package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.imaging.Disposable;

/**
 * Base of the document-wide resources (fonts, images, templates, colour
 * spaces) that pages refer to by name.
 */
public abstract class PdfResource implements Disposable {
    private boolean disposed;

    protected PdfResource() {
    }

    @Override
    public void dispose() {
        if (disposed)
            return;
        disposeManagedResources();
        disposed = true;
    }

    protected void disposeManagedResources() {
    }
}
