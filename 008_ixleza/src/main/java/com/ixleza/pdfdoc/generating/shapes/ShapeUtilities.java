package com.ixleza.pdfdoc.generating.shapes;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.rendering.PdfFillMethod;
import com.ixleza.pdfdoc.generating.rendering.PdfLineStyle;
import com.ixleza.pdfdoc.generating.rendering.PdfPageRenderer;

/**
 * Helpers the shapes share.
 */
class ShapeUtilities {
    private ShapeUtilities() {
    }

    /**
     * Ends the current path: makes it the clipping path when asked, then fills
     * and/or strokes it with the colours given (a null colour is not used).
     */
    static void conditionallyClipStrokeOrFill(PdfPageRenderer renderer, PdfColor outlineColor, PdfColor fillColor,
            boolean clip, PdfLineStyle style, PdfFillMethod fillMethod) {
        boolean paint = outlineColor != null || fillColor != null;
        if (clip)
            renderer.getDrawingSurface().clip(fillMethod, !paint);
        if (outlineColor != null && fillColor != null)
            renderer.getDrawingSurface().fillAndStroke(fillMethod, fillColor, style, outlineColor);
        else if (fillColor != null)
            renderer.getDrawingSurface().fill(fillMethod, fillColor);
        else if (outlineColor != null)
            renderer.getDrawingSurface().stroke(style, outlineColor);
    }
}
