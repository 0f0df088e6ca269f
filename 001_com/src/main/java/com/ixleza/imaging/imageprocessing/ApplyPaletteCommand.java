package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.products.imaging.ImagingProduct;

/**
 * Maps the pixels of a 24 or 32-bit colour image to the nearest entries of a palette,
 * giving an 8-bit indexed image that holds the palette.
 */
public class ApplyPaletteCommand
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
		ImagingProduct.checkLicense();
		this.palette = palette;
		this.ditheringMode = ditheringMode;
		this.maxErrorThreshold = maxErrorThreshold;
	}

	public ImageResults apply(AtalaImage source)
	{
		AtalaImage result = new AtalaImage(source.getWidth(), source.getHeight(), PixelFormat.PIXEL_8BPP_INDEXED);
		result.setPalette((Palette) palette.clone());
		result.setResolution(source.getResolution());

		PaletteDitherer ditherer = new PaletteDitherer(palette, palette.getColors(), maxErrorThreshold, null);
		if (ditheringMode == DitheringMode.FLOYD_STEINBERG)
			ditherer.dither(source, result);
		else
			ditherer.nearestNeighbor(source, result);

		return new ImageResults(result, false);
	}
}
