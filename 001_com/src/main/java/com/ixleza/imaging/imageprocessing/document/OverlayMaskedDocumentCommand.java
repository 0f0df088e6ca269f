/*
 * Copies bits from a bitonal top image into a bitonal target wherever a bitonal mask of the top
 * image's size has a set bit, with the top image's corner placed at a given position.
 * performActualCommand inverts the top image, target and mask as their palettes require, clips the
 * placed top image against the target, and hands the overlap to processImage and processRows,
 * which copy it row by row through copyMaskedBits. The same inversions are then undone. The target
 * is changed in place and null is returned.
 */
package com.ixleza.imaging.imageprocessing.document;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.channels.InvertCommand;
import com.ixleza.imaging.internals.ColorConversions;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.internals.PaletteUtils;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class OverlayMaskedDocumentCommand extends ImageCommand {
	private AtalaImage topImage = null;
	private Point position = new Point(0, 0);
	private AtalaImage mask = null;

	private static PixelFormat[] supportedFormats = new PixelFormat[] { PixelFormat.PIXEL_1BPP_INDEXED };

	/**
	 * Used by index as exception text: 0 for a size mismatch, 1 for a mask not 1bpp, 2 for a top
	 * image not 1bpp, 3 for a null position.
	 */
	private static final String[] messages = { decode(""), decode(""), decode(""), decode("") };

	// XOR with a repeating five-value key
	private static String decode(String s) {
		// Each char is XORed with the key for its position, so applying decode twice gives back
		// the input; results are interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 115;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 47;
				break;
			default:
				key = 114;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static AtalaImage requireBitonal(AtalaImage image, String msg) {
		// A null image throws NullPointerException here rather than IllegalArgumentException.
		if (image.getPixelFormat() != PixelFormat.PIXEL_1BPP_INDEXED) {
			throw new IllegalArgumentException(msg);
		}
		return image;
	}

	/**
	 * Returns whether it inverted, so performActualCommand can undo exactly the inversions it
	 * made.
	 */
	private static boolean invertIfMinIsBlack(AtalaImage image) {
		if (PaletteUtils.is1BitMinIsBlack(image.getPalette())) {
			InvertCommand invert = new InvertCommand();
			invert.apply(image);
			return true;
		}
		return false;
	}

	private static boolean invertIfMinIsWhite(AtalaImage image) {
		if (!PaletteUtils.is1BitMinIsBlack(image.getPalette())) {
			InvertCommand invert = new InvertCommand();
			invert.apply(image);
			return true;
		}
		return false;
	}

	private static void copyMaskedBits(byte[] dest, byte[] src1, byte[] src2,
			int start1, int start2, int count) {
		// dest advances from start1 while the top image and mask both advance from start2, so they
		// share coordinates; dest bits under a clear mask bit keep their value.
		while (count-- > 0) {
			// copy only where the mask bit is set
			if (ColorConversions.getBitInRow(src2, start2) != 0) {
				// set bit value in output to that src1's value
				ColorConversions.setBitInRow(dest, start1, ColorConversions
						.getBitInRow(src1, start2) != 0);
			}
			start1++; // next position in the destination
			start2++; // next position in the source and the mask
		}
	}
	
	public OverlayMaskedDocumentCommand(AtalaImage image, AtalaImage mask, Point p) {
		ImagingProduct.checkLicense();
		// Null arguments skip the setters' format checks and leave the fields unset.
		if (image != null) {
			this.setTopImage(image);
		}
		if (mask != null) {
			this.setMask(mask);
		}
		this.setPosition(p);
	}

	public OverlayMaskedDocumentCommand() {
		this(null, null, new Point(0, 0));
	}

	public OverlayMaskedDocumentCommand(AtalaImage image, AtalaImage mask) {
		this(image, mask, new Point(0, 0));
	}

	public AtalaImage getTopImage() {
		return topImage;
	}

	public void setTopImage(AtalaImage image) {
		topImage = requireBitonal(image, messages[2]);
	}

	public AtalaImage getMask() {
		return mask;
	}

	public void setMask(AtalaImage mask) {
		this.mask = requireBitonal(mask, messages[1]);
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point p) {
		if (p == null) {
			throw new IllegalArgumentException(messages[3]);
		}
		// Copied so later changes to the caller's Point do not move the overlay.
		position = new Point(p);
	}

	@Override
	public boolean getInPlaceProcessing() {
		return true;
	}

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage image) {
		verifyImage(this.mask);
		verifyImage(topImage);
		// Only the mask and top image sizes are compared, because copyMaskedBits reads both at the
		// same positions.
		if (this.mask.getWidth() != topImage.getWidth()
				|| this.mask.getHeight() != topImage.getHeight()) {
			throw new IllegalArgumentException(messages[0]);
		}
	}

	private void processRows(PixelAccessor bits, PixelAccessor topBits,
			PixelAccessor maskBits, byte[] rowBuf, byte[] maskRowBuf, int y,
			int bottom, int topY, int image2BottomY, int x, int srcX, int w,
			ProgressEventHandler pEvent) {
		int ty = y;
		int sy = topY;
		// Stops at the clipped bottom of the target or once the top-image row passes
		// image2BottomY; a true progress result returns early.
		while (ty < bottom && sy <= image2BottomY) {
			byte[] destRow = bits.acquireScanline(ty);
			topBits.getReadOnlyScanline(sy, rowBuf);
			maskBits.getReadOnlyScanline(sy, maskRowBuf);
			// where the mask has 1's, it copies the top image's data
			copyMaskedBits(destRow, rowBuf, maskRowBuf, x, srcX, w);
			if (ProgressHelper.makeProgress(pEvent, this, ty - y, bottom - y))
				return;
			ty++;
			sy++;
		}
	}

	private void processImage(AtalaImage image, int dx, int dy, int right,
			int bottom, int srcX, int srcY, int width, int height,
			ProgressEventHandler pEvent) {

		PixelAccessor bits = null;
		PixelAccessor topBits = null;
		PixelAccessor maskBits = null;
		try {
			bits = image.getPixelMemory().acquirePixelAccessor();
			topBits = topImage.getPixelMemory().acquirePixelAccessor();
			maskBits = mask.getPixelMemory().acquirePixelAccessor();
			byte[] rowBuf = new byte[topBits.getRowStride()];
			byte[] maskRowBuf = new byte[maskBits.getRowStride()];
			// The copied width is limited both by the target's clipped span and by what remains of
			// the top image after srcX.
			int w = Math.min(right - dx, width - srcX);
			processRows(bits, topBits, maskBits, rowBuf, maskRowBuf, dy,
					bottom, srcY, height, dx, srcX, w, pEvent);
		} finally {
			if (bits != null)
				bits.dispose();
			if (topBits != null)
				topBits.dispose();
			if (maskBits != null)
				maskBits.dispose();
		}

	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage image,
			AtalaImage mutableImage, Rectangle boundary,
			AtomicReference<ImageResults> outResults) {
		// Target and top image are inverted when their palette tests min-is-black and the mask
		// when it does not; the flags record which inversions to undo at the end.
		boolean isImage2Inverted = invertIfMinIsBlack(topImage);
		boolean isImage1Inverted = invertIfMinIsBlack(image);
		boolean isMaskInverted = invertIfMinIsWhite(mask);

		int dx = (int) position.getX();
		int dy = (int) position.getY();

		int rowStart = Math.max(0, dy);
		int columnStart = Math.max(0, dx);
		int rowEnd = Math.min(image.getHeight(), dy + topImage.getHeight());
		int columnEnd = Math.min(image.getWidth(), dx + topImage.getWidth());
		// A negative position skips the top image's first columns or rows instead; target 100 x 80
		// and top 40 x 30 at (-10, 70) give rows 70 to 80, columns 0 to 30, top offset (10, 0),
		// scalingRight 40 and scalingBottom 10.
		int diffImg2X = dx < 0 ? -dx : 0;
		int diffImg2Y = dy < 0 ? -dy : 0;
		int scalingRight = dx + topImage.getWidth() > image.getWidth() ? topImage
				.getWidth()
				- (dx + topImage.getWidth() - image.getWidth())
				: topImage.getWidth();
		int scalingBottom = dy + topImage.getHeight() > image.getHeight() ? topImage
				.getHeight()
				- (dy + topImage.getHeight() - image.getHeight())
				: topImage.getHeight();

		processImage(image, columnStart, rowStart, columnEnd, rowEnd,
				diffImg2X, diffImg2Y, scalingRight, scalingBottom,
				super.getProgress());

		// Each image inverted above is inverted once more so its pixels come back as they were
		// given.
		InvertCommand reInvert = new InvertCommand();
		if (isImage2Inverted)
			reInvert.apply(topImage);
		if (isImage1Inverted)
			reInvert.apply(image);
		if (isMaskInverted)
			reInvert.apply(mask);

		return null;
	}
}
