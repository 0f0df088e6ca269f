// Stands in for JPedal's org.jpedal.PdfDecoderFX, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import javafx.scene.layout.Pane;

import org.jpedal.objects.PageData;

/**
 * The JavaFX PDF decoder: a pane that shows the decoded page.
 */
public class PdfDecoderFX extends Pane implements PdfDecoder {

    private final PageData pageData = new PageData();

    private String fileName;

    private int pageNumber = 1;

    private float pageScaling = 1.0f;

    public void prepareDecode() {
    }

    /**
     * Does nothing here; JPedal decodes and shows the page.
     */
    public void decodePage(final int page) {
    }

    public void setPageNumber(final int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public PageData getPageData() {
        return pageData;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setPageScaling(final float scaling, final int page) {
        pageScaling = scaling;
    }
}
