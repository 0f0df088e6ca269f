package com.ixleza.fonts;

/**
 * The kind of font file a {@link FontInfo} describes.
 */
public enum FontSpecies {
    TRUE_TYPE
}
