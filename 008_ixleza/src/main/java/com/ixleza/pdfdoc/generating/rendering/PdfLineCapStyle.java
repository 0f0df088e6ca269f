/*
 * Names the three cap styles and ties each, when the constant is built, to the mid-level LineCap
 * of the same name, which toMLLineCapStyle returns unchanged.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.midlevel.LineCap;
import com.ixleza.products.AtalaInternal;

/**
 * The shape of the ends of stroked lines.
 */
public enum PdfLineCapStyle {
    BUTT(LineCap.BUTT), ROUND(LineCap.ROUND), PROJECTING_SQUARE(LineCap.PROJECTING_SQUARE);

    private final LineCap mlStyle;

    private PdfLineCapStyle(LineCap mlStyle) {
        this.mlStyle = mlStyle;
    }

    @AtalaInternal
    public LineCap toMLLineCapStyle() {
        return mlStyle;
    }
}
