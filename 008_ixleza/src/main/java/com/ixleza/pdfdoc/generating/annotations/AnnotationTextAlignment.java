package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.products.AtalaInternal;

/**
 * How the text of a free text annotation is aligned: its /Q entry, 0 left, 1
 * centred, 2 right.
 */
public enum AnnotationTextAlignment {
    LEFT, CENTER, RIGHT;

    @AtalaInternal
    public static AnnotationTextAlignment fromMLAnnotationQuadding(int quadding) {
        return quadding == 1 ? CENTER : quadding == 2 ? RIGHT : LEFT;
    }

    @AtalaInternal
    public int toMLAnnotationQuadding() {
        return ordinal();
    }
}
