// Stands in for JPedal's org.jpedal.external.PaintListener, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.external;

/**
 * Told when a page has been painted.
 */
public interface PaintListener {

    void pagePainted(int page);
}
