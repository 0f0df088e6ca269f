// Stands in for JPedal's org.jpedal.render.DPIFactory, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.render;

/**
 * Scaling of the display resolution.
 */
public class DPIFactory {

    /**
     * @return true if the transformation matrix scales (is not a plain translation)
     */
    public boolean isScaled(final float[][] ctm) {
        return ctm[0][0] != 1 || ctm[1][1] != 1;
    }
}
