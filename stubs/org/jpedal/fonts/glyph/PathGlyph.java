// Stands in for JPedal's org.jpedal.fonts.glyph.PathGlyph, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.glyph;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

import javafx.scene.shape.Path;

import org.jpedal.color.RenderablePaint;
import org.jpedal.utils.repositories.PathStore;

/**
 * A glyph drawn from its outline paths.
 */
public class PathGlyph implements Glyph {

    private final PathStore paths;

    private int glyphIndex = -1;

    private float width;

    public PathGlyph(final PathStore paths) {
        this.paths = paths;
    }

    @Override
    public void setGlyphIndex(final int gid) {
        glyphIndex = gid;
    }

    @Override
    public int getGlyphIndex() {
        return glyphIndex;
    }

    @Override
    public void setWidth(final float width) {
        this.width = width;
    }

    @Override
    public int getOffset(final int point) {
        return 0;
    }

    @Override
    public void setHinted(final boolean hinted) {
    }

    @Override
    public void draw(final int cmd, final Graphics2D g2, final float size, final boolean renderDirectly) {
        g2.fill(getArea());
    }

    @Override
    public float getAdvanceWidth() {
        return width;
    }

    @Override
    public void applyColor(final RenderablePaint strokeColor, final RenderablePaint fillColor, final boolean resetText) {
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public Area getArea() {
        final Area area = new Area();
        for (final GeneralPath path : paths.get()) {
            if (path != null) {
                area.add(new Area(path));
            }
        }
        return area;
    }

    @Override
    public Path getPath() {
        return new Path();
    }

    @Override
    public boolean isEmpty() {
        return paths.size() == 0;
    }
}
