package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.Color;
import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.Palette;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.CropCommand;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.OverlayCommand;
import com.ixleza.imaging.internals.InternalImageUtilities;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Command to flatten alpha by compositing an image over a colored background
 * of uniform color.  Supported pixel formats are 8bpp indexed, 16bpp gray with
 * alpha channel, and 32bpp 8-bit ARGB.
 * Depending on the type of image, the command behaves differently.
 * <ol>
 * <li><b>8bpp indexed</b> - The flattened image will
 * retain the indexed pixel format but each palette entry
 * will have its color blended with the palette entry closest to the
 * specified color by an amount proportional to the alpha value of the entry.</li>
 * <li><b>16bpp grayscale</b> - The flattened image will be
 * converted to a pixel format of 8bpp grayscale.
 * The luminance of the color parameter used for flattening will be converted to a gray value.</li>
 * <li><b>32bpp ARGB</b> - The flattened image will
 * be a pixel format of 24bpp XRGB.</li>
 * </ol>
 */
public class FlattenAlphaCommand extends ImageCommand {
	private Color color;

	public FlattenAlphaCommand(Color compositeColor) {
		setColor(compositeColor);
	}

	public FlattenAlphaCommand() {
	}

	/** Get the color parameter
	 * @return color parameter value
	 */
	public final Color getColor() {
		return color;
	}

	/** Set the color parameter.
	 * @param c non-null color
	 */
	public final void setColor(Color c) {
		if (c == null) {
			throw new IllegalArgumentException(nullColorMessage);
		}
		color = new Color(c);
	}

	static PixelFormat[] supportedPixelFormats = new PixelFormat[] { PixelFormat.PIXEL_8BPP_INDEXED,
					PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA, PixelFormat.PIXEL_32BPP_BGRA };

	/** List of supported pixel formats.
	 * @return array of PixelFormat values
	 */
	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	/* (non-Javadoc)
	 * @see com.ixleza.imaging.imageprocessing.ImageCommand#verifyProperties(com.ixleza.imaging.AtalaImage)
	 */
	@Override
	protected void verifyProperties(AtalaImage image) {
	}

	/* (non-Javadoc)
	 * @see com.ixleza.imaging.imageprocessing.ImageCommand#constructFinalImage(com.ixleza.imaging.AtalaImage)
	 */
	@Override
	protected AtalaImage constructFinalImage(AtalaImage image) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ixleza.imaging.imageprocessing.ImageCommand#performActualCommand(com.ixleza.imaging.AtalaImage, com.ixleza.imaging.AtalaImage, java.awt.Rectangle, java.util.concurrent.atomic.AtomicReference)
	 */
	@Override
	protected AtalaImage performActualCommand(AtalaImage src, AtalaImage dest,
		Rectangle rect, AtomicReference<ImageResults> results) {
		AtalaImage result = null;
		switch (src.getPixelFormat()) {
			case PIXEL_8BPP_INDEXED:
				// copy the image, then blend each palette entry with the entry
				// closest to the specified color, weighted by the entry's alpha
				result = (AtalaImage)src.clone();
				Palette palette = result.getPalette();
				int paletteIndex = palette.getClosestPaletteIndex(color);
				Color tc = palette.getEntry(paletteIndex);
				int numColors = palette.getColors();
				for (int i = 0; i < numColors; i++) {
					Color pc = palette.getEntry(i);
					double ratio = pc.getA() / 255.0;
					int r = (int)((pc.getR() - tc.getR()) * ratio + tc.getR());
					int g = (int)((pc.getG() - tc.getG()) * ratio + tc.getG());
					int b = (int)((pc.getB() - tc.getB()) * ratio + tc.getB());
					palette.setEntry(i, new Color(r, g, b));
				}
				break;
			case PIXEL_16BPP_GRAYSCALE_ALPHA:
				// create an overlay with the specified color
				// use overlay to blend with the original image
				// make a new GR8
				int grayValue = InternalImageUtilities.colorToGrayscale(color);
				result = new AtalaImage(src.getWidth(), src.getHeight(),
										PixelFormat.PIXEL_8BPP_GRAYSCALE, (byte)grayValue);
				// overlay with the source
				OverlayCommand cmd = new OverlayCommand(src, new Point(0, 0));
				cmd.setProgress(super.getProgress());
				cmd.apply(result);
				break;
			case PIXEL_32BPP_BGRA:
				result = new AtalaImage(src.getWidth(), src.getHeight(),
										PixelFormat.PIXEL_24BPP_BGR, color);
				cmd = new OverlayCommand(src, new Point(0, 0));
				cmd.setProgress(super.getProgress());
				cmd.apply(result);
				break;
		}
		result.setResolution(new Dpi(src.getResolution().getX(), src.getResolution().getY(),
						src.getResolution().getUnits()));
		// crop the flattened image
		if (!rect.isEmpty()) {
			// if the command is to apply to the entire image, then do not waste
			// time cropping
			if (rect.getMinX() != 0 || rect.getMinY() != 0 || rect.getWidth() != src.getWidth() || rect.getHeight() != src.getHeight()) {
				CropCommand crop = new CropCommand(rect);
				AtalaImage cropImage = crop.apply(result).getImage();
				result.dispose();
				result = cropImage;
			}
		}

		return result;
	}

	private static final String nullColorMessage = "";
}
