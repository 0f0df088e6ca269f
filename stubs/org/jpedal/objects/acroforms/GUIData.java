// Stands in for JPedal's org.jpedal.objects.acroforms.GUIData, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.objects.acroforms;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.jpedal.objects.PageData;

/**
 * The display of the form fields.
 */
public class GUIData {

    private boolean rasterized;

    public boolean isRasterized() {
        return rasterized;
    }

    public void setRasterized(final boolean rasterized) {
        this.rasterized = rasterized;
    }

    public void paintForms(final Graphics2D g2, final int page, final int rotation, final float scaling, final Rectangle clip,
                           final Object highlights, final PageData pageData) {
    }
}
