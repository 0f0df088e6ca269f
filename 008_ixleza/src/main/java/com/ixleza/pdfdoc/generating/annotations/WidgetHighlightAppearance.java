package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.HighlightMode;
import com.ixleza.products.AtalaInternal;

/**
 * How a widget looks while it is clicked: its /H entry, N none, I invert, O
 * outline, P push.
 */
public enum WidgetHighlightAppearance {
    NONE, INVERT, OUTLINE, PUSH;

    @AtalaInternal
    public static WidgetHighlightAppearance fromMLWidgetHighlightMode(HighlightMode mode) {
        return mode == null ? INVERT : values()[mode.ordinal()];
    }

    @AtalaInternal
    public HighlightMode toMLWidgetHighlightMode() {
        return HighlightMode.values()[ordinal()];
    }
}
