// Stands in for JPedal's org.jpedal.examples.viewer.ViewerState, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer;

/**
 * The state of the viewer.
 */
public class ViewerState {

    private int currentPage = 1;

    public int getCurrentPage() {
        return currentPage;
    }
}
