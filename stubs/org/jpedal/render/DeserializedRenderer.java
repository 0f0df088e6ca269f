// Stands in for JPedal's org.jpedal.render.DeserializedRenderer, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.render;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.Map;
import java.util.Set;

import org.jpedal.color.RenderablePaint;

/**
 * A renderer read back from its serialised bytes: it keeps the bytes and draws nothing.
 */
public class DeserializedRenderer implements Renderer {

    private final byte[] data;

    private Graphics2D g2;

    public DeserializedRenderer(final byte[] data, final Map<Object, Object> fonts) {
        this.data = data;
    }

    @Override
    public void setScalingValues(final double cropX, final double cropH, final float scaling) {
    }

    @Override
    public void setGraphics(final Graphics2D g2) {
        this.g2 = g2;
    }

    @Override
    public void paint(final Rectangle[] highlights, final AffineTransform viewScaling, final Rectangle userAnnot) {
    }

    @Override
    public void setColors(final RenderablePaint strokeColor, final RenderablePaint fillColor, final boolean rgbColorSpace) {
    }

    @Override
    public byte[] serializeToByteArray(final Set<String> fontsAlreadyOutput) {
        return data;
    }

    @Override
    public void renderPage(final Object pageSource, final float scaling, final int page, final RenderTarget target, final boolean clear) {
    }

    @Override
    public void finish() {
    }
}
