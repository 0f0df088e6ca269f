// Stands in for JPedal's org.jpedal.objects.PdfData, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects;

/**
 * The decoded content of the open PDF.
 */
public class PdfData {

    private final PageData pageData = new PageData();

    public PageData getPageData() {
        return pageData;
    }

    public int getCropBoxX(final int page) {
        return pageData.getCropBoxX(page);
    }

    public int getCropBoxY(final int page) {
        return pageData.getCropBoxY(page);
    }

    public int getCropBoxWidth(final int page) {
        return pageData.getCropBoxWidth(page);
    }

    public int getCropBoxHeight(final int page) {
        return pageData.getCropBoxHeight(page);
    }
}
