// Stands in for JPedal's org.jpedal.examples.viewer.commands.generic.AreaUtils, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.examples.viewer.commands.generic;

/**
 * Helpers for selected areas.
 */
public class AreaUtils {

    /**
     * @return the area {x, y, width, height} with a non-negative width and height
     */
    public static int[] normalizeArea(final int[] area) {
        final int[] result = area.clone();
        if (result[2] < 0) {
            result[0] += result[2];
            result[2] = -result[2];
        }
        if (result[3] < 0) {
            result[1] += result[3];
            result[3] = -result[3];
        }
        return result;
    }
}
