package com.ixleza.pdfdoc.generating.rendering;

import java.util.ArrayList;

/**
 * The shapes of a page or template, drawn in order.
 */
public class PdfDrawingList extends ArrayList<PdfRenderable> {
    private static final long serialVersionUID = 1L;

    public PdfDrawingList() {
    }
}
