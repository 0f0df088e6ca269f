package com.ixleza.ocr.fonts;

/**
 * Style information applied to a font; used as an EnumSet (an empty set is the regular style).
 */
public enum FontStyle
{
    BOLD,
    ITALIC
}
