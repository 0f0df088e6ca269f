/*
 * Maps each link highlight kind to its one-letter mid-level HighlightMode and back.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.HighlightMode;
import com.ixleza.products.AtalaInternal;

/**
 * How a link is highlighted while it is clicked.
 */
public enum LinkHighlightAppearance {
    NONE(HighlightMode.N), INVERT(HighlightMode.I), OUTLINE(HighlightMode.O), PUSH(HighlightMode.P);

    private final HighlightMode mode;

    private LinkHighlightAppearance(HighlightMode mode) {
        this.mode = mode;
    }

    @AtalaInternal
    public static LinkHighlightAppearance fromMLAnnotationHighlightMode(HighlightMode mode) {
        for (LinkHighlightAppearance appearance : values())
            if (appearance.mode == mode)
                return appearance;
        // A null or unmatched mode gives INVERT, not NONE, so a link with no mode set is read as
        // inverting.
        return INVERT;
    }

    @AtalaInternal
    public HighlightMode toMLAnnotationHighlightMode() {
        return mode;
    }
}
