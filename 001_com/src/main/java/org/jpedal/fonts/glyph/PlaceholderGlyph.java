/*
 * Glyph that keeps a width, height, char code and scale but draws nothing, has no area or path,
 * reports an advance width of zero and is never cacheable. Its setters are no-ops, so its state
 * never changes after construction.
 */
package org.jpedal.fonts.glyph;

import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.io.Serializable;

import javafx.scene.shape.Path;

import org.jpedal.color.RenderablePaint;

/**
 * Placeholder glyph which draws nothing.
 */
public class PlaceholderGlyph implements Glyph, Serializable {

    /**
     * None of the methods below reads these fields, so getAdvanceWidth returns 0 whatever width is
     * given.
     */
    public final float width, height;
    public final int code;
    public final float scale;

    private static final String message;

    static {
        // Run once when the class loads: each character is XORed with a key chosen by its position
        // modulo five, and the interned result becomes the exception text thrown by getPath.
        final char[] chars = "".toCharArray();
        int pos = 0;
        //at least one character is always decoded
        while (pos < chars.length) {
            final int key;
            switch (pos % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        message = new String(chars).intern();
    }

    public PlaceholderGlyph(final float width, final float height, final int code, final float scaling) {

        this.width = width;
        this.height = height;
        this.code = code;
        scale = scaling;
    }


    @Override
    public void setGlyphIndex(int gid) {

    }

    @Override
    public int getGlyphIndex() {
        // Always -1, as setGlyphIndex keeps nothing.
        return -1;
    }

    @Override
    public void setWidth(float w) {

    }

    @Override
    public int getOffset(int point) {
        return 0;
    }

    @Override
    public void setHinted(boolean hinted) {

    }

    @Override
    public void draw(final int cmd, final Graphics2D currentGraphicsContext, final float size, final boolean renderDirectly) {
    }

    @Override
    public float getAdvanceWidth() {
        return 0;
    }

    @Override
    public void applyColor(final RenderablePaint strokeColor, final RenderablePaint fillColor, final boolean resetText) {
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public Area getArea() {
        return null;
    }

    @Override
    public Path getPath() {
        throw new UnsupportedOperationException(message);
    }

    @Override
    public boolean isEmpty() {
        // Reports false even though draw paints nothing.
        return false;
    }

}
