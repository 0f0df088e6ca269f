// Stands in for JPedal's org.jpedal.objects.PageData, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects;

/**
 * The sizes of the pages of a PDF: here each page is an unrotated US Letter page.
 */
public class PageData {

    public PageData forPage(final int page) {
        return this;
    }

    public int getRotation(final int page) {
        return 0;
    }

    public int getPageWidth(final int page) {
        return 612;
    }

    public int getPageHeight(final int page) {
        return 792;
    }

    public int getContentWidth(final int page) {
        return getPageWidth(page);
    }

    public int getContentHeight(final int page) {
        return getPageHeight(page);
    }

    public int getCropBoxX(final int page) {
        return 0;
    }

    public int getCropBoxY(final int page) {
        return 0;
    }

    public int getCropBoxWidth(final int page) {
        return getPageWidth(page);
    }

    public int getCropBoxHeight(final int page) {
        return getPageHeight(page);
    }

    public int getMediaBoxWidth(final int page) {
        return getPageWidth(page);
    }

    public int getMediaBoxHeight(final int page) {
        return getPageHeight(page);
    }
}
