/*
 * A Color that also carries a pattern flag for the renderer; the flag starts false and isTexture
 * always returns false.
 */
package org.jpedal.color;

import java.awt.Color;
import java.awt.Paint;

/**
 * Color which implements Paint and can be flagged as a pattern
 */
public class PatternColor extends Color implements RenderablePaint, Paint {

    private static final long serialVersionUID = 1L;

    /**
     * Scaling is ignored, and so is the rendering type further down, since both setters are empty.
     */
    @Override
    public void setScaling(final double scaling, final double xy, final float ox, final float oy, float r) {
    }

    protected boolean pattern;

    @Override
    public boolean isTexture() {
        return false;
    }

    public PatternColor(final int r, final int g, final int b) {
        super(r, g, b);
    }

    public PatternColor(final float r, final float g, final float b) {
        super(r, g, b);
    }

    @Override
    public boolean isPattern() {
        return pattern;
    }

    /**
     * Only sets the flag to true; the argument is ignored, and no method here clears the flag
     * again.
     */
    public void setPattern(final int rendering) {
        pattern = true;
    }

    @Override
    public void setRenderingType(int Fill) {
    }

}
