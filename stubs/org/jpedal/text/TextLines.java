// Stands in for JPedal's org.jpedal.text.TextLines, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.text;

/**
 * The areas of text selected on each page.
 */
public class TextLines {

    private final java.util.Map<Integer, int[][]> areas = new java.util.HashMap<>();

    /**
     * @return the selected areas of the page as {x, y, width, height}, or null if none
     */
    public int[][] getAreas(final int page) {
        return areas.get(page);
    }
}
