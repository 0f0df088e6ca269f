package com.ixleza.pdfdoc.generating.resourcehandling.colors;

import com.ixleza.pdfdoc.generating.resourcehandling.PdfResource;
import com.ixleza.pdfdoc.internals.PdfList;

/**
 * A colour space resource: a colour space array (for example an ICCBased
 * one) that colours and images name.
 */
public class PdfColorSpaceResource extends PdfResource {
    private final ColorSpaceHolder colorSpaceHolder;

    public PdfColorSpaceResource(PdfList colorSpace) {
        colorSpaceHolder = new ColorSpaceHolder(colorSpace);
    }

    public final ColorSpaceHolder getColorSpaceHolder() {
        return colorSpaceHolder;
    }
}
