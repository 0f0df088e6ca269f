/*
 * Ties each of three join styles to a mid-level LineJoin, whose names differ (MITER for MITERED,
 * BEVEL for BEVELED); toMLLineJoinStyle returns it.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineJoin;
import com.ixleza.products.AtalaInternal;

/**
 * The shape of the corners of stroked lines.
 */
public enum PdfLineJoinStyle {
    MITERED(LineJoin.MITER), ROUND(LineJoin.ROUND), BEVELED(LineJoin.BEVEL);

    private final LineJoin mlStyle;

    private PdfLineJoinStyle(LineJoin mlStyle) {
        this.mlStyle = mlStyle;
    }

    @AtalaInternal
    public LineJoin toMLLineJoinStyle() {
        return mlStyle;
    }
}
