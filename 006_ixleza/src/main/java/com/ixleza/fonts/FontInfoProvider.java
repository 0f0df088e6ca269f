package com.ixleza.fonts;

/**
 * Reads the description of the font file at a path.
 */
public interface FontInfoProvider {
    /**
     * @param fontPath The path to the font file.
     * @return The font's description, or null when the file is not a font this provider reads.
     */
    FontInfo getInfo(String fontPath);
}
