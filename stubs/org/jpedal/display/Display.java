// Stands in for JPedal's org.jpedal.display.Display, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.display;

/**
 * A page display that can be refreshed.
 */
public interface Display {

    void refresh();
}
