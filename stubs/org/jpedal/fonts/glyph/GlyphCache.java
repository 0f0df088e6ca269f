// Stands in for JPedal's org.jpedal.fonts.glyph.GlyphCache, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.glyph;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the glyphs built for one scaling.
 */
public abstract class GlyphCache {

    /** the scaling the cached glyphs were built for */
    protected float[][] matrix = new float[3][3];

    private final Map<Integer, Glyph> cache = new HashMap<>();

    public abstract Glyph getGlyph(GlyphBuilder glyphBuilder, String gs, float[][] at, int charGID, String glyphName, float glyphWidth, String fontStyleSubtype);

    public abstract void cacheGlyph(int charGID, int gid, Glyph glyph);

    public void cacheGlyph(final int charGID, final Glyph glyph) {
        cache.put(charGID, glyph);
    }

    public Glyph getCachedGlyph(final int charGID) {
        return cache.get(charGID);
    }

    public void clearCache() {
        cache.clear();
    }
}
