/*
 * Extends a ByteOpacityBlender, built from the given opacity and 256, with a top palette, a bottom
 * palette, a transparent index and a palette matcher. It exposes each of them through final
 * getters.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Palette;
import com.ixleza.imaging.internals.ByteOpacityBlender;
import com.ixleza.imaging.internals.PaletteMatcher;

class PaletteMapping extends ByteOpacityBlender
{
	Palette topPalette;
	Palette bottomPalette;
	PaletteMatcher colorMatcher;
	int transIndex;

	public PaletteMapping(OverlayCommand command, Palette topPalette, Palette bottomPalette,
		double opacity, int transIndex)
	{
		super(opacity, 256);
		this.topPalette = topPalette;
		this.bottomPalette = bottomPalette;
		// The matcher is built over the bottom palette when there is one and over the top palette
		// otherwise. If bottomPalette is null, topPalette must be non-null.
		colorMatcher = bottomPalette != null
			? new PaletteMatcher(bottomPalette, bottomPalette.getColors(), 0x8000)
			: new PaletteMatcher(topPalette, topPalette.getColors(), 0x8000);
		this.transIndex = transIndex;
	}

	public final Palette getTopPalette()
	{
		return topPalette;
	}

	public final Palette getBottomPalette()
	{
		return bottomPalette;
	}

	public final PaletteMatcher getColorMatcher()
	{
		return colorMatcher;
	}

	public final int getTransIndex()
	{
		return transIndex;
	}
}
