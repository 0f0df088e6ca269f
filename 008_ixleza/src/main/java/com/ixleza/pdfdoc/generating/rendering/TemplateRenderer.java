/*
 * Renders a template's drawing list into an ordered set of byte streams joined into one image
 * input stream, then merges the template's imported resources into the form XObject's resource
 * set. Each renderer can hold a parent, and the chain of parents stops a template from being
 * rendered inside itself. Drawing operations collect in the render context's graphics writer and
 * are flushed into a new stream part at container boundaries and before each stored stream, so the
 * parts keep drawing order.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.internals.reflection.ReflectionCaster;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfExceptions;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.ConcatenatedImageInputStream;
import com.ixleza.pdfdoc.midlevel.FormXObject;
import com.ixleza.pdfdoc.midlevel.PdfDisplayListWriter;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TemplateRenderer {
    private ContentPageRenderer context;
    private FormXObject resources;
    private PdfTemplateResource templateResource;
    /**
     * Enclosing renderer, or null at the top level; only read by containsResource to walk the
     * nesting chain.
     */
    private TemplateRenderer parent;
    private PdfDocumentWriter document;
    private static final String[] strings;

    /**
     * The arguments are checked in a fixed order, so when several are null the exception matches
     * the first one checked. The writer is checked last.
     */
    public TemplateRenderer(PdfDocumentWriter writer, ContentPageRenderer pdfRenderContext, FormXObject formXObject, String str, PdfTemplateResource pdfTemplateResource, TemplateRenderer templateRenderer) {
        if (pdfRenderContext == null) {
            throw new IllegalArgumentException(strings[3]);
        } else if (formXObject == null) {
            throw new IllegalArgumentException(strings[0]);
        } else if (str == null) {
            throw new IllegalArgumentException(strings[2]);
        } else if (pdfTemplateResource == null) {
            throw new IllegalArgumentException(strings[5]);
        } else if (writer == null) {
            throw new IllegalArgumentException(strings[4]);
        } else {
            if (templateRenderer != null) {
                String str2;
                // Catches a template that includes itself at any depth: if A includes B and B
                // includes A again, the renderer built for the second A finds A's resource in the
                // B-to-A parent chain and throws a PdfException with the given name appended.
                if (templateRenderer.containsResource(pdfTemplateResource)) {
                    StringBuilder stringBuilder = new StringBuilder();
                    str2 = strings[1];
                    stringBuilder.append(str2);
                    stringBuilder.append(str);
                    throw new PdfException(stringBuilder.toString());
                }
                this.parent = templateRenderer;
            }
            this.context = pdfRenderContext;
            this.resources = formXObject;
            this.templateResource = pdfTemplateResource;
            this.document = writer;
        }
    }

    /**
     * Compares by reference, not equals, starting at this renderer and recursing through each
     * parent until a match or a null parent.
     */
    private boolean containsResource(PdfTemplateResource pdfTemplateResource) {
        return pdfTemplateResource == this.templateResource ? true : this.parent == null ? false : this.parent.containsResource(pdfTemplateResource);
    }

    /**
     * The drawing list is fully rendered before the resources are aggregated, and the same context
     * is used for both steps.
     */
    public ImageInputStream render() {
        ConcatenatedImageInputStream concatenatedImageInputStream = new ConcatenatedImageInputStream();
        TemplateRenderer.renderToStreams(this.context, this.templateResource.getTemplate().getDrawingList(), concatenatedImageInputStream);
        new ResourceAggregator(this.document, this.resources.getResources(), this.templateResource.getTemplate().getImportResourceInfo()).aggregate(this.context);
        return concatenatedImageInputStream;
    }

    /**
     * Iterables are treated as containers: their children are rendered depth-first and the pending
     * graphics are flushed once the children are done. Stored streams become their own stream
     * part. Any other renderable only draws into the graphics writer and reaches the output when
     * an enclosing container flushes.
     */
    private static void renderToStreams(ContentPageRenderer contentPageRenderer, PdfRenderable pdfRenderable, ConcatenatedImageInputStream concatenatedImageInputStream) {
        Iterable iterable = pdfRenderable instanceof Iterable ? (Iterable) pdfRenderable : null;
        if (iterable != null) {
            PdfRenderableContainer pdfRenderableContainer2 = (PdfRenderableContainer) ReflectionCaster.as(pdfRenderable, PdfRenderableContainer.class);
            // The value returned by preRender is kept and handed back unchanged to postRender once
            // the children are rendered; it stays null when the item is not a
            // PdfRenderableContainer.
            Object preRender = pdfRenderableContainer2 != null ? pdfRenderableContainer2.preRender(contentPageRenderer) : null;
            for (PdfRenderable child : (Iterable<PdfRenderable>) iterable) {
                TemplateRenderer.renderToStreams(contentPageRenderer, child, concatenatedImageInputStream);
            }
            if (pdfRenderableContainer2 != null) {
                pdfRenderableContainer2.postRender(contentPageRenderer, preRender);
            }
            TemplateRenderer.flushToStream(contentPageRenderer.getGraphics(), concatenatedImageInputStream);
            return;
        }
        RenderableStoredStream storedStream = (RenderableStoredStream) ReflectionCaster.as(pdfRenderable, RenderableStoredStream.class);
        if (storedStream != null) {
            // Flushing first keeps the output in order. For the children [draw X, stored S, draw
            // Y], the parts come out as X, S, then Y, with Y flushed by the container afterwards.
            TemplateRenderer.flushToStream(contentPageRenderer.getGraphics(), concatenatedImageInputStream);
            try {
                concatenatedImageInputStream.getStreams().add(storedStream.getContent().acquire());
                return;
            } catch (IOException e) {
                PdfExceptions.exception(e);
                return;
            }
        }
        pdfRenderable.render(contentPageRenderer);
    }

    /**
     * Serializes the writer's current display list into a new in-memory stream and appends it as
     * the next part.
     */
    private static void flushToStream(PdfDisplayListWriter pdfDisplayListWriter, ConcatenatedImageInputStream concatenatedImageInputStream) {
        try {
            MemoryImageOutputStream memoryImageOutputStream = new MemoryImageOutputStream();
            pdfDisplayListWriter.internalToStream(memoryImageOutputStream);
            concatenatedImageInputStream.getStreams().add(memoryImageOutputStream);
            // Rewinds the part so reading starts at its first byte instead of its end.
            memoryImageOutputStream.seek(0);
            // Clearing the writer stops the next flush from writing these operations a second
            // time.
            pdfDisplayListWriter.clear();
        } catch (IOException e) {
            PdfExceptions.exception(e);
        }
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static String decode(String encoded) {
        // Each character is XORed with the key picked by its index mod 5; index 7 gives 7 % 5 = 2,
        // so key 30.
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 43;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }

    static {
        // Each entry is decoded once when the class is initialized; the constructor picks its
        // exception messages from the result by index.
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }
}
