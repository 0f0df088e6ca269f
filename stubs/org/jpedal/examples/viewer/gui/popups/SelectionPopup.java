// Stands in for JPedal's org.jpedal.examples.viewer.gui.popups.SelectionPopup, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.gui.popups;

/**
 * A popup of the viewer (type only).
 */
public class SelectionPopup {
}
