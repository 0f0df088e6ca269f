package com.ixleza.ocr;

/**
 * A glyph code with its two ratios: the glyph's ascent to its height, and the font ascent to the glyph's height.
 */
class GlyphRatioPair {
    private int glyph;
    private double ascentHeightRatio;
    private double fontAscentHeightRatio;

    GlyphRatioPair(int glyph, double ascentHeightRatio, double fontAscentHeightRatio) {
        this.glyph = glyph;
        this.ascentHeightRatio = ascentHeightRatio;
        this.fontAscentHeightRatio = fontAscentHeightRatio;
    }

    int getGlyph() {
        return glyph;
    }

    double getAscentHeightRatio() {
        return ascentHeightRatio;
    }

    double getFontAscentHeightRatio() {
        return fontAscentHeightRatio;
    }
}
