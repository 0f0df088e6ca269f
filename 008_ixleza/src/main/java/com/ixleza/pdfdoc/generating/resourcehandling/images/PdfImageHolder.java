package com.ixleza.pdfdoc.generating.resourcehandling.images;

import com.ixleza.pdfdoc.midlevel.PdfFilterSpec;
import com.ixleza.products.AtalaInternal;

/**
 * The image XObject of an image resource, made once and shared by the pages
 * that show the image.
 */
@AtalaInternal
public class PdfImageHolder {
    private final PdfFilterSpec image;

    public PdfImageHolder(PdfFilterSpec image) {
        this.image = image;
    }

    public final PdfFilterSpec getImage() {
        return image;
    }
}
