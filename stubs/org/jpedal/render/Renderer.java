// Stands in for JPedal's org.jpedal.render.Renderer, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.render;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Set;

import org.jpedal.color.RenderablePaint;

/**
 * Draws the recorded content of a page.
 */
public interface Renderer {

    void setScalingValues(double cropX, double cropH, float scaling);

    void setGraphics(Graphics2D g2);

    void paint(Rectangle[] highlights, AffineTransform viewScaling, Rectangle userAnnot);

    void setColors(RenderablePaint strokeColor, RenderablePaint fillColor, boolean rgbColorSpace);

    byte[] serializeToByteArray(Set<String> fontsAlreadyOutput);

    void renderPage(Object pageSource, float scaling, int page, RenderTarget target, boolean clear);

    void finish();
}
