package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.pdfdoc.midlevel.TextRenderingMode;
import com.ixleza.products.AtalaInternal;

/**
 * How text is drawn: filled, stroked, both, invisibly, and whether it is
 * added to the clipping path; in the order of the PDF Tr values.
 */
public enum PdfTextRenderMode {
    FILL_TEXT, STROKE_TEXT, FILL_THEN_STROKE_TEXT, INVISIBLE, FILL_TEXT_AND_CLIP, STROKE_TEXT_AND_CLIP,
    FILL_STROKE_TEXT_AND_CLIP, CLIP_TEXT;

    @AtalaInternal
    public static PdfTextRenderMode valueOf(TextRenderingMode mode) {
        return values()[mode.ordinal()];
    }

    @AtalaInternal
    public TextRenderingMode toMLTextRenderMode() {
        return TextRenderingMode.values()[ordinal()];
    }
}
