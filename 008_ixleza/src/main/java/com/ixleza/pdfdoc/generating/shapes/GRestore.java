/*
 * Emits the restore step by calling the renderer's gRestore when rendered. The name is only stored
 * and returned, to meet the PdfRenderable contract.
 */
package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfRenderable;

import java.io.Serializable;

/**
 * Restores the graphics state (Q) that the last {@link GSave} saved.
 */
public class GRestore implements PdfRenderable, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Null until setName is called; render never reads it.
     */
    private String name;

    @Override
    public void render(PdfPageRenderer renderer) {
        renderer.gRestore();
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
