// Stands in for JPedal's org.jpedal.fonts.glyph.GlyphBuilder, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.glyph;

import org.jpedal.fonts.tt.IndexTable;
import org.jpedal.fonts.tt.TrueTypeFont;
import org.jpedal.fonts.tt.TrueTypeTables;
import org.jpedal.fonts.tt.hinting.Hinter;

/**
 * Receives the outline of a glyph and builds the glyph.
 */
public interface GlyphBuilder {

    Glyph buildGlyph();

    void reset();

    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void curveTo(float x1, float y1, float x2, float y2, float x3, float y3);

    void setYOffset(float yOffset);

    int getSegmentCount();

    boolean isUseExternalFactory();

    Glyph loadExternalGlyph(TrueTypeFont font, TrueTypeTables tables, IndexTable indexTable, int glyphID, float width, Hinter hinter, String glyphName);
}
