// Stands in for JPedal's org.jpedal.PageImageDecoder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import java.awt.image.BufferedImage;

import org.jpedal.exception.PdfException;
import org.jpedal.objects.acroforms.FormRenderer;

/**
 * Turns pages into images.
 */
public class PageImageDecoder {

    private float scaling = 1.0f;

    private final FormRenderer formRenderer = new FormRenderer();

    public float getScaling() {
        return scaling;
    }

    public void setScaling(final float scaling) {
        this.scaling = scaling;
    }

    public FormRenderer getFormRenderer() {
        return formRenderer;
    }

    /**
     * @throws PdfException always: no PDF engine renders the page here
     */
    public BufferedImage getPageAsImage(final int pageIndex) throws PdfException {
        throw new PdfException("");
    }
}
