/*
 * Cursor-style contract for feeding images: hasMoreImages and acquireNext step through them,
 * release hands each back, and getPdfImage and the version methods describe the current one.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
abstract class PdfImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    public abstract void release(AtalaImage img);

    public abstract PdfImage getPdfImage();

    public abstract int getCount();

    public abstract double getPdfVersion(PdfEncoder enc);

    public abstract double getCurrentImagePdfVersion(PdfEncoder enc);
}
