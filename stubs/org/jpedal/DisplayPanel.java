// Stands in for JPedal's org.jpedal.DisplayPanel, called members only (plain stand-in: no JPedal engine here).
package org.jpedal;

import java.awt.Graphics;

import org.jpedal.display.Display;

/**
 * Swing panel showing the pages.
 */
public class DisplayPanel {

    Display display;

    void paintContent(final Graphics g) {
    }

    void validate() {
    }
}
