// Stands in for JPedal's org.jpedal.examples.viewer.gui.popups.PrintPanel, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.gui.popups;

import java.awt.print.Paper;

/**
 * The print dialog's settings.
 */
public interface PrintPanel {

    boolean isAutoRotateAndCenter();

    Paper getSelectedPaper();

    boolean isPagesReversed();

    boolean isPdfPageSize();

    int getCopies();

    /** 0 none, 1 fit to page, 2 shrink oversized pages */
    int getPageScaling();
}
