// Stands in for JPedal's org.jpedal.fonts.glyph.ExternalGlyphFactory, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.fonts.glyph;

import org.jpedal.fonts.tt.IndexTable;
import org.jpedal.fonts.tt.TrueTypeFont;
import org.jpedal.fonts.tt.TrueTypeTables;
import org.jpedal.fonts.tt.hinting.Hinter;

/**
 * Builds glyphs outside the built-in path code.
 */
public interface ExternalGlyphFactory {

    Glyph createGlyph(float[] x, float[] y, float[] x2, float[] y2, float[] x3, float[] y3, float yOffset, int count, int[] commands);

    Glyph loadGlyph(TrueTypeFont font, TrueTypeTables tables, IndexTable indexTable, int glyphID, float width, Hinter hinter, String glyphName);
}
