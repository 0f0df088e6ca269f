package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.products.AtalaInternal;

/**
 * The mid-level font dictionary of a font resource, made once and shared by
 * the pages that use the font.
 */
@AtalaInternal
public class FontHolder {
    private Object font;

    public FontHolder() {
    }

    public final Object getFont() {
        return font;
    }

    public final void setFont(Object value) {
        font = value;
    }
}
