package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.internals.PdfList;
import com.ixleza.products.AtalaInternal;

/**
 * The mid-level colour space array of a colour space resource, made once
 * and shared by the pages that use it.
 */
@AtalaInternal
public class ColorSpaceHolder {
    private final PdfList colorSpace;

    public ColorSpaceHolder(PdfList colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final PdfList getColorSpace() {
        return colorSpace;
    }
}
