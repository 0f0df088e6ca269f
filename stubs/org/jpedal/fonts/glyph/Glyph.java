// Stands in for JPedal's org.jpedal.fonts.glyph.Glyph, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.glyph;

import java.awt.Graphics2D;
import java.awt.geom.Area;

import javafx.scene.shape.Path;

import org.jpedal.color.RenderablePaint;

/**
 * One glyph of a font, ready to draw.
 */
public interface Glyph {

    void setGlyphIndex(int gid);

    int getGlyphIndex();

    void setWidth(float width);

    int getOffset(int point);

    void setHinted(boolean hinted);

    void draw(int cmd, Graphics2D g2, float size, boolean renderDirectly);

    float getAdvanceWidth();

    void applyColor(RenderablePaint strokeColor, RenderablePaint fillColor, boolean resetText);

    boolean isCacheable();

    Area getArea();

    Path getPath();

    boolean isEmpty();
}
