// Stands in for JPedal's org.jpedal.color.RenderablePaint, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.color;

import java.awt.Paint;

/**
 * A paint the renderer can use for fills and strokes.
 */
public interface RenderablePaint extends Paint {

    boolean isTexture();

    boolean isPattern();

    int getRGB();

    void setRenderingType(int type);

    void setScaling(double cropX, double cropH, float scaling, float textX, float textY);
}
