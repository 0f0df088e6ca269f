package com.ixleza.pdfdoc.generating.rendering;

/**
 * Something that draws itself on a page (a shape, a list of shapes, a
 * template), with an optional name.
 */
public interface PdfRenderable {
    void render(PdfPageRenderer renderer);

    String getName();

    void setName(String name);
}
