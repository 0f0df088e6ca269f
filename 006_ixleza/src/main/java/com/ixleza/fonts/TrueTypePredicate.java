/*
 * Accepts a font when its species is TRUE_TYPE, compared by identity.
 */
package com.ixleza.fonts;

/**
 * Accepts the TrueType fonts.
 */
class TrueTypePredicate implements FontInfoPredicate {
    public boolean test(FontInfo info) {
        return info.getSpecies() == FontSpecies.TRUE_TYPE;
    }
}
