package com.ixleza.ocr.fonts;

/**
 * The generic font families a FontFamily can be created from.
 */
public enum GenericFontFamilies
{
    MONOSPACE,
    SERIF,
    SANS_SERIF
}
