/*
 * Writes the local resources that a renderer collected while drawing a form's content into that
 * form's resource dictionary. This way the names used in the form's content stream can be found
 * there.
 */
package com.ixleza.pdfdoc.generating.exporting;

import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.midlevel.DefaultResources;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

/**
 * Gathers the resources that content rendered for a form (a template) used
 * into the form's resource dictionary.
 */
@AtalaInternal
public class ResourceAggregator {
    private final PdfDocumentWriter writer;
    private final DefaultResources resources;
    private final ImportResourceInfo importResourceInfo;

    public ResourceAggregator(PdfDocumentWriter writer, DefaultResources resources,
            ImportResourceInfo importResourceInfo) {
        this.writer = writer;
        this.resources = resources;
        this.importResourceInfo = importResourceInfo;
    }

    /**
     * Call this after the renderer has drawn its content, because only the resources it holds at
     * that point are written.
     */
    public void aggregate(ContentPageRenderer renderer) {
        renderer.getLocalResources().writeInto(resources);
    }
}
