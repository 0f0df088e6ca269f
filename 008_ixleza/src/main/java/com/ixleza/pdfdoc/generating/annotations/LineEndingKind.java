/*
 * Pairs each line ending kind with its own mid-level LineEndingStyle, one to one, so a conversion
 * either way is a lookup.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.LineEndingStyle;
import com.ixleza.products.AtalaInternal;

/**
 * The shape drawn at an end of a line or polyline annotation.
 */
public enum LineEndingKind {
    NONE(LineEndingStyle.NONE), SQUARE(LineEndingStyle.SQUARE), CIRCLE(LineEndingStyle.CIRCLE),
    DIAMOND(LineEndingStyle.DIAMOND), OPEN_ARROW(LineEndingStyle.OPEN_ARROW),
    CLOSED_ARROW(LineEndingStyle.CLOSED_ARROW), BUTT(LineEndingStyle.BUTT),
    /**
     * The reversed arrows map to the R_OPEN_ARROW and R_CLOSED_ARROW styles.
     */
    REVERSED_OPEN_ARROW(LineEndingStyle.R_OPEN_ARROW), REVERSED_CLOSED_ARROW(LineEndingStyle.R_CLOSED_ARROW),
    SLASH(LineEndingStyle.SLASH);

    private final LineEndingStyle style;

    private LineEndingKind(LineEndingStyle style) {
        this.style = style;
    }

    @AtalaInternal
    public static LineEndingKind fromMLLineEndingStyle(LineEndingStyle style) {
        // Compares each constant's style by identity; a null or unmatched style falls back to NONE
        // instead of failing.
        for (LineEndingKind kind : values())
            if (kind.style == style)
                return kind;
        return NONE;
    }

    @AtalaInternal
    public LineEndingStyle toMLLineEndingStyle() {
        return style;
    }
}
