package com.ixleza.pdfdoc.generating.rendering;

/**
 * A renderable that holds other renderables and wraps their drawing: it
 * writes what comes before them and after them.
 */
public interface PdfRenderableContainer {
    /**
     * @return what postRender needs to finish
     */
    Object preRender(ContentPageRenderer renderer);

    void postRender(ContentPageRenderer renderer, Object preRenderState);
}
