/*
 * Serves a fixed list of PdfImage entries one at a time through the PdfImageSource contract, using
 * a cursor that acquireNext advances and getPdfImage reads back. The current entry is the one most
 * recently acquired, so getPdfImage and getCurrentImagePdfVersion work only after at least one
 * acquireNext call. Each entry carries its own compression, which feeds the per-image version
 * check.
 */
package com.ixleza.imaging.codec.pdf;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.pdfdoc.PdfDocumentType;
import com.ixleza.products.AtalaInternal;

import java.util.List;

@AtalaInternal
class ImageListPdfSource extends PdfImageSource {
    private static final String message;
    
    private List<PdfImage> images;
    /**
     * Index of the next entry to hand out; position - 1 is the current one. Example: after two
     * acquireNext calls on a three-entry list it is 2, and getPdfImage returns entry 1.
     */
    private int position;

    public ImageListPdfSource(List<PdfImage> media) {
        images = media;
        position = 0;
    }

    @Override
    public boolean hasMoreImages() {
        return position < images.size();
    }

    @Override
    public AtalaImage acquireNext() {
        // The index is incremented before get runs, so a call past the end throws yet still moves
        // position; check hasMoreImages first.
        return images.get(position++).getImage();
    }

    /**
     * Nothing to free here: the images stay held by the list.
     */
    @Override
    public void release(AtalaImage image) {
    }

    @Override
    public PdfImage getPdfImage() {
        // Rejects a call before the first acquireNext (position 0) and any position beyond the
        // list.
        if (position <= 0 || position > images.size())
            throw new IndexOutOfBoundsException(message);
        return images.get(position - 1);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public double getPdfVersion(PdfEncoder enc) {
        // PDF/A-1B files are always written as PDF 1.4
        if (enc.allPdf14Compatible(images) ||
             enc.getDocumentType() == PdfDocumentType.PDF_A_1B)
            return 1.4;
        return 1.5;
    }

    @Override
    public double getCurrentImagePdfVersion(PdfEncoder enc) {
        PdfImage img = getPdfImage();
        if (enc.isPdf14Compatible(
                img.getImage(), img.getCompression()))
            return 1.4;
        return 1.5;
    }

    // The message is stored XOR-encoded with a repeating five-value key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
          chars[i] = (char)(chars[i] ^ ((i % 5) == 0 ? 0xd :
                                ((i % 5) == 1 ? 0x5a :
                                 ((i % 5) == 2 ? 0x6f :
                                  ((i % 5) == 3 ? 0x5f : 0x49))))); 
        message = (new String(chars)).intern();
    }
}
