/*
 * Extends a ByteOpacityBlender, built from the given opacity and 256, with a transparent color
 * that is stored as given and returned by getTransColor.
 */
package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.Color;
import com.ixleza.imaging.internals.ByteOpacityBlender;

class TransparentColorBlend extends ByteOpacityBlender
{
	private Color transColor;

	public TransparentColorBlend(OverlayCommand command,
		Color transColor, double opacity)
	{
		super(opacity, 256);
		this.transColor = transColor;
	}

	public final Color getTransColor()
	{
		return transColor;
	}
}
