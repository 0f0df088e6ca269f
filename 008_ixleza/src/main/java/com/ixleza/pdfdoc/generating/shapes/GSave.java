package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.io.Serializable;

/**
 * Saves the graphics state (q) where it is drawn; a {@link GRestore} later
 * in the list gives it back.
 */
public class GSave implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        renderer.gSave();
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
