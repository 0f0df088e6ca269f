package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Draws an overlay image onto an image at a position; the image is changed in place.
 * Where the overlay has alpha (an alpha channel, or alpha in its palette) it is
 * blended by its alpha, elsewhere its pixels replace those underneath. The overlay
 * is changed to the pixel format the image needs when they differ; a 64-bit image
 * takes the overlay's pixels without blending.
 */
public class OverlayCommand extends ImageCommand {
	private AtalaImage overlay;
	private Point position;

	/**
	 * Creates a command.
	 * @param overlay the image drawn onto the image the command is applied to
	 * @param position where the top left corner of the overlay goes
	 */
	public OverlayCommand(AtalaImage overlay, Point position) {
		this.overlay = overlay;
		this.position = position == null ? new Point(0, 0) : new Point(position);
	}

	@Override
	public boolean getInPlaceProcessing() {
		return true;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	private static final PixelFormat[] supportedPixelFormats = new PixelFormat[] {
			PixelFormat.PIXEL_1BPP_INDEXED,
			PixelFormat.PIXEL_8BPP_INDEXED,
			PixelFormat.PIXEL_8BPP_GRAYSCALE,
			PixelFormat.PIXEL_16BPP_GRAYSCALE,
			PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
			PixelFormat.PIXEL_24BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGRA,
			PixelFormat.PIXEL_32BPP_CMYK,
			PixelFormat.PIXEL_48BPP_BGR,
			PixelFormat.PIXEL_64BPP_BGRA };

	@Override
	protected void verifyProperties(AtalaImage image) {
		if (overlay == null || overlay.getPixelMemory() == null || overlay.getPixelMemory().getIsDisposed())
			throw new IllegalArgumentException("overlay");
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage image, AtalaImage destination, Rectangle bounds,
			AtomicReference<ImageResults> results) {
		PixelFormat pixelFormat = image.getPixelFormat();
		boolean hasAlpha = PixelFormatUtilities.hasAlpha(overlay.getPixelFormat())
				|| (PixelFormatUtilities.isColorMapped(overlay.getPixelFormat()) && overlay.getPalette().hasAlpha());

		// the pixel format the overlay is changed to, and the operation that draws it
		PixelFormat overlayFormat = pixelFormat;
		OverlayOperation operation = null;
		boolean widenGray = false;
		switch (pixelFormat) {
			case PIXEL_1BPP_INDEXED:
				operation = new BitCopyOverlay(this);
				break;
			case PIXEL_8BPP_GRAYSCALE:
				if (hasAlpha) {
					// the gray rows are widened to gray and alpha for the overlay
					overlayFormat = PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
					operation = new GrayAlphaOverlay(this, false);
					widenGray = true;
				}
				break;
			case PIXEL_16BPP_GRAYSCALE:
				if (hasAlpha) {
					overlayFormat = PixelFormat.PIXEL_64BPP_BGRA;
					operation = new Gray16AlphaOverlay(this);
				} else
					operation = new ByteCopyOverlay(this, 1);
				break;
			case PIXEL_16BPP_GRAYSCALE_ALPHA:
				operation = new GrayAlphaOverlay(this, true);
				break;
			case PIXEL_24BPP_BGR:
				if (overlay.getPixelFormat() == PixelFormat.PIXEL_8BPP_INDEXED && hasAlpha) {
					overlayFormat = PixelFormat.PIXEL_8BPP_INDEXED;
					operation = new PaletteOverlay(this, overlay.getPalette());
				} else if (hasAlpha) {
					overlayFormat = PixelFormat.PIXEL_32BPP_BGRA;
					operation = new Rgb24OverlayBlend(this);
				}
				break;
			case PIXEL_32BPP_BGR:
				if (hasAlpha) {
					overlayFormat = PixelFormat.PIXEL_32BPP_BGRA;
					operation = new BlendOrCopyOverlay(this, true);
				}
				break;
			case PIXEL_32BPP_BGRA:
				operation = new BlendOrCopyOverlay(this, true);
				break;
			case PIXEL_48BPP_BGR:
				if (hasAlpha) {
					overlayFormat = PixelFormat.PIXEL_64BPP_BGRA;
					operation = new Rgb48Overlay(this);
				} else
					operation = new ByteCopyOverlay(this, 3);
				break;
			case PIXEL_64BPP_BGRA:
				operation = new ByteCopyOverlay(this, 4);
				break;
			default:
				// the indexed and CMYK pixels are copied
				break;
		}

		int startX = Math.max(0, position.x);
		int startY = Math.max(0, position.y);
		int endX = Math.min(image.getWidth(), position.x + overlay.getWidth());
		int endY = Math.min(image.getHeight(), position.y + overlay.getHeight());
		if (startX >= endX || startY >= endY)
			return null;
		int srcStart = startX - position.x;
		int srcEnd = srcStart + (endX - startX);
		int bytesPerPixel = PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;

		AtalaImage top = overlay.getPixelFormat() == overlayFormat ? overlay : overlay.getChangedPixelFormat(overlayFormat);
		PixelAccessor dst = null;
		PixelAccessor src = null;
		try {
			dst = image.getPixelMemory().acquirePixelAccessor();
			src = top.getPixelMemory().acquirePixelAccessor();
			byte[] srcRow = new byte[src.getRowStride()];
			byte[] grayAlphaRow = widenGray ? new byte[2 * image.getWidth()] : null;
			for (int y = startY; y < endY; y++) {
				byte[] dstRow = dst.acquireScanline(y);
				src.getReadOnlyScanline(y - position.y, srcRow);
				if (operation == null)
					System.arraycopy(srcRow, srcStart * bytesPerPixel, dstRow, startX * bytesPerPixel, (endX - startX) * bytesPerPixel);
				else if (widenGray) {
					for (int x = startX; x < endX; x++) {
						grayAlphaRow[2 * x] = dstRow[x];
						grayAlphaRow[2 * x + 1] = (byte) 255;
					}
					operation.overlay(grayAlphaRow, srcRow, startX, endX, srcStart, srcEnd);
					for (int x = startX; x < endX; x++)
						dstRow[x] = grayAlphaRow[2 * x];
				} else
					operation.overlay(dstRow, srcRow, startX, endX, srcStart, srcEnd);
				dst.releaseScanline();
				if (ProgressHelper.makeProgress(getProgress(), this, y - startY, endY - startY))
					break;
			}
		} finally {
			if (dst != null)
				dst.dispose();
			if (src != null)
				src.dispose();
			if (top != overlay)
				top.dispose();
		}
		return null;
	}
}
