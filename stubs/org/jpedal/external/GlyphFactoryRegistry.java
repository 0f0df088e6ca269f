// Stands in for JPedal's org.jpedal.external.GlyphFactoryRegistry, called members only (plain stand-in: no JPedal engine here).
package org.jpedal.external;

import org.jpedal.fonts.glyph.ExternalGlyphFactory;

/**
 * Holds the external glyph factory, if one is registered.
 */
public class GlyphFactoryRegistry {

    private static ExternalGlyphFactory glyphFactory;

    public static ExternalGlyphFactory getGlyphFactory() {
        return glyphFactory;
    }
}
