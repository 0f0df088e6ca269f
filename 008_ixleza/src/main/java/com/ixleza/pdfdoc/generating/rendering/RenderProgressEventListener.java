package com.ixleza.pdfdoc.generating.rendering;

import java.util.EventListener;

/**
 * Told of the progress of rendering a document.
 */
public interface RenderProgressEventListener extends EventListener {
    void renderProgressOccurred(RenderProgressEvent event);
}
