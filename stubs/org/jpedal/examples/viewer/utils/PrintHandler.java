// Stands in for JPedal's org.jpedal.examples.viewer.utils.PrintHandler, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.utils;

import org.jpedal.PdfDecoder;
import org.jpedal.gui.GUIFactory;

/**
 * Prints the open document.
 */
public interface PrintHandler {

    void startPrint(PdfDecoder decoder, GUIFactory gui, String printerBlacklist, String fileName);
}
