// Stands in for JPedal's org.jpedal.examples.viewer.gui.popups.PrintPanelFX, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.gui.popups;

import java.awt.print.Paper;

/**
 * The JavaFX print dialog's settings: one copy of each page, on US Letter paper, no margins.
 */
public class PrintPanelFX implements PrintPanel {

    @Override
    public boolean isAutoRotateAndCenter() {
        return false;
    }

    @Override
    public Paper getSelectedPaper() {
        return new Paper();
    }

    @Override
    public boolean isPagesReversed() {
        return false;
    }

    @Override
    public boolean isPdfPageSize() {
        return false;
    }

    @Override
    public int getCopies() {
        return 1;
    }

    @Override
    public int getPageScaling() {
        return 0;
    }

    /** @return the margins: top, right, bottom, left */
    public float[] getMargins() {
        return new float[4];
    }
}
