// Stands in for JPedal's org.jpedal.gui.GUIFactory, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.gui;

/**
 * Makes the viewer's dialogs.
 */
public interface GUIFactory {

    /** @return the print dialog listing the printers */
    Object printDialog(String[] printers, String fileName);

    void showMessageDialog(String message);
}
