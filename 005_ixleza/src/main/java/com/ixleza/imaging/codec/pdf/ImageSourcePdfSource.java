/*
 * Adapts a streaming ImageSource to the PdfImageSource contract, holding only the image most
 * recently acquired. getPdfImage lazily wraps that image in a PdfImage with AUTO compression and
 * caches it until the next acquireNext or release clears both fields. The count comes from the
 * source when it knows its total, otherwise -1.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.imagesources.ImageSource;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
class ImageSourcePdfSource extends PdfImageSource {
    private static final String message;

    private ImageSource source;

    private AtalaImage currentImage;
    /**
     * Cached wrapper for currentImage; null until getPdfImage builds it for the current image.
     */
    private PdfImage pdfImage;

    public ImageSourcePdfSource(ImageSource source) {
        this.source = source;
        currentImage = null;
    }

    @Override
    public boolean hasMoreImages() {
        return source.hasMoreImages();
    }

    @Override
    public AtalaImage acquireNext() {
        currentImage = source.acquireNext();
        // Drops the previous image's wrapper so getPdfImage builds a new one for this image.
        pdfImage = null;
        return currentImage;
    }

    @Override
    public void release(AtalaImage img) {
        source.release(img);
        // After release there is no current image, so getPdfImage throws until the next
        // acquireNext.
        currentImage = null;
        pdfImage = null;
    }

    @Override
    public PdfImage getPdfImage() {
        if (currentImage == null)
            throw new NullPointerException(message);
        if (pdfImage == null)
            pdfImage =
                    new PdfImage(currentImage,
                            PdfCompressionType.AUTO);
        return pdfImage;
    }

    @Override
    public int getCount() {
        // A return of -1 stands for an unknown total.
        if (source.getTotalImagesKnown())
            return source.getTotalImages();
        return -1;
    }

    @Override
    public double getPdfVersion(PdfEncoder enc) {
        // Returns 1.4 without looking at any image; the per-image level comes from
        // getCurrentImagePdfVersion.
        return 1.4;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder enc) {
        // Reads the compression from the cached wrapper, so getPdfImage must already have run for
        // the current image.
        if (enc.isPdf14Compatible(
                currentImage, pdfImage.getCompression()))
            return 1.4;
        return 1.5;
    }

    // The message is stored XOR-encoded with a repeating five-value key
    static {
        char[] chars;
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
          chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? 0x56 :
                                ((i % 5) == 1 ? 0x53 :
                                 ((i % 5) == 2 ? 0x4a :
                                  ((i % 5) == 3 ? 0xc : 0x1c))))); 
        message = (new String(chars)).intern();
    }
}
