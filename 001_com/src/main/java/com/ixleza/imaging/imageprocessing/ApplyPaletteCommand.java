package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;

import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Maps the pixels of a 24 or 32-bit colour image to the nearest entries of a palette,
 * giving an 8-bit indexed image that holds the palette.
 */
public class ApplyPaletteCommand extends ImageCommand
{
	private Palette palette;
	private DitheringMode ditheringMode;
	private int maxErrorThreshold;

	/**
	 * @param palette the colours of the result
	 * @param ditheringMode how the mapping error is spread; null maps each pixel on its own
	 * @param maxErrorThreshold the largest error, per channel, that is spread to the neighbours
	 */
	public ApplyPaletteCommand(Palette palette, DitheringMode ditheringMode, int maxErrorThreshold)
	{
		this.palette = palette;
		this.ditheringMode = ditheringMode;
		this.maxErrorThreshold = maxErrorThreshold;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats()
	{
		return supportedPixelFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage source)
	{
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage source)
	{
		AtalaImage result = new AtalaImage(source.getWidth(), source.getHeight(), PixelFormat.PIXEL_8BPP_INDEXED);
		result.setPalette((Palette) palette.clone());
		return result;
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage source, AtalaImage destination, Rectangle rc,
			AtomicReference<ImageResults> results)
	{
		PaletteDitherer ditherer = new PaletteDitherer(palette, palette.getColors(), maxErrorThreshold, getProgress());
		if (ditheringMode == DitheringMode.FLOYD_STEINBERG)
			ditherer.dither(source, destination);
		else
			ditherer.nearestNeighbor(source, destination);
		return null;
	}

	private static PixelFormat[] supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_24BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGR, PixelFormat.PIXEL_32BPP_BGRA };
}
