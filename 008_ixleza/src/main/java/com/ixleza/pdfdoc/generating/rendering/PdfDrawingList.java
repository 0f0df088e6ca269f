/*
 * Holds a page's or template's shapes as a list, and is itself renderable, so lists can nest.
 * Rendering, resource renaming and resource gathering all go through the elements in list order.
 * Only elements that consume resources take part in the last two, and nested lists pass those
 * calls on to their own elements.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceConsumer;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The shapes of a page or template, drawn in order.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable, PdfResourceConsumer {
    private static final long serialVersionUID = 1L;

    /**
     * Null until setName is called.
     */
    private String name;

    public PdfDrawingList() {
    }

    @Override
    public void render(PdfPageRenderer renderer) {
        // Order matters: shapes rendered later are drawn over earlier ones.
        for (PdfRenderable renderable : this)
            renderable.render(renderer);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Passes the renaming on to the shapes that use resources.
     */
    @Override
    public void notifyResourceRenamed(GlobalResources resources, PdfResourceClass resourceClass, String oldName,
            String newName) {
        // Each consuming element gets the same old and new names, so a nested list updates all its
        // shapes too.
        for (PdfRenderable renderable : this)
            if (renderable instanceof PdfResourceConsumer)
                ((PdfResourceConsumer) renderable).notifyResourceRenamed(resources, resourceClass, oldName, newName);
    }

    /**
     * @return the resources of the class that the shapes use, each once
     */
    @Override
    public Iterable<String> resourcesUsed(GlobalResources resources, PdfResourceClass resourceClass) {
        // The LinkedHashSet drops names that several shapes share but keeps the order in which
        // they first appear. For example, shapes using F1, F2, F1 give F1, F2.
        LinkedHashSet<String> used = new LinkedHashSet<String>();
        for (PdfRenderable renderable : this)
            if (renderable instanceof PdfResourceConsumer)
                for (String name : ((PdfResourceConsumer) renderable).resourcesUsed(resources, resourceClass))
                    used.add(name);
        return used;
    }
}
