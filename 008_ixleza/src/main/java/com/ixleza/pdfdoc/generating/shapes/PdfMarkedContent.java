/*
 * Wraps a drawing list in one marked-content sequence named by a tag, which must not be null.
 * Called directly, render brackets the list's rendering with begin and end calls on the drawing
 * surface. When the shapes are drawn one at a time through the container interface, preRender
 * opens the sequence and postRender closes it, so the two must be called as a pair around the
 * children. Resource queries and renames pass straight to the inner list.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.ContentPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfDrawingList;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderableContainer;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Shapes drawn as one marked-content sequence: its tag begins it (BMC) and
 * it is ended after them (EMC), e.g. the /Tx text of a form field's look.
 */
public class PdfMarkedContent implements PdfRenderable, PdfRenderableContainer, PdfResourceConsumer,
        Iterable<PdfRenderable>, Serializable {
    private static final long serialVersionUID = 1L;
    private final String tag;
    private final PdfDrawingList drawingList = new PdfDrawingList();
    private String name;

    public PdfMarkedContent(String tag) {
        if (tag == null)
            throw new IllegalArgumentException();
        this.tag = tag;
    }

    /** The shapes within the marked content. */
    public final PdfDrawingList getDrawingList() {
        return drawingList;
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        renderer.getDrawingSurface().beginMarkedContent(tag);
        // The shapes must fall between the begin and end markers, or they are not part of the
        // sequence.
        drawingList.render(renderer);
        renderer.getDrawingSurface().endMarkedContent();
    }

    /** Begins the sequence when a template draws the shapes one by one. */
    @Override
    public Object preRender(ContentPageRenderer renderer) {
        renderer.getDrawingSurface().beginMarkedContent(tag);
        return null;
    }

    @Override
    public void postRender(ContentPageRenderer renderer, Object preRenderState) {
        // Closes what preRender opened; preRenderState is not read, since preRender returns null.
        renderer.getDrawingSurface().endMarkedContent();
    }

    @Override
    public Iterator<PdfRenderable> iterator() {
        return drawingList.iterator();
    }

    @Override
    public void notifyResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass, String oldName,
            String newName) {
        // Renames reach the children through the list, so the resource names the shapes use stay
        // in step.
        drawingList.notifyResourceRenamed(resources, resourceClass, oldName, newName);
    }

    @Override
    public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass) {
        // Reports only what the inner list reports; the tag itself uses no resource.
        return drawingList.resourcesUsed(resources, resourceClass);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
