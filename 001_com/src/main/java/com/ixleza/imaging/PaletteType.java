package com.ixleza.imaging;

/**
 * The preset palettes that {@link Palette#Palette(PaletteType)} loads.
 */
public enum PaletteType
{
	SIXTEEN_BIT_COLOR,
	WEB_SAFE_COLOR,
	COLOR,
	GRAYSCALE,
	BLACK_AND_WHITE
}
