package com.ixleza.pdfdoc.generating.rendering;

import java.util.ArrayList;

/**
 * The shapes of a page or template, drawn in order.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> implements PdfRenderable {
    private static final long serialVersionUID = 1L;

    private String name;

    public PdfDrawingList() {
    }

    @Override
    public void render(PdfPageRenderer renderer) {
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
}
