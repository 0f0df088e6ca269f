/*
 * Sets the alpha channel of an image from a grayscale mask, combining each mask byte with the
 * existing alpha byte by a chosen merge rule. The command first picks an alpha-carrying working
 * format for the source. In performActualCommand it converts the mask to 8-bit grayscale, may
 * resample it bilinearly to the source size, and places it at the position offset, clipped to the
 * destination. Alpha bytes are rewritten in place, row by row, through pixel accessors, with
 * progress reported per row.
 */
package com.ixleza.imaging.imageprocessing.channels;

import com.ixleza.imaging.AlphaMergeType;
import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.imageprocessing.ImageCommand;
import com.ixleza.imaging.imageprocessing.ImageResults;
import com.ixleza.imaging.imageprocessing.ResampleCommand;
import com.ixleza.imaging.imageprocessing.ResampleMethod;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

public class SetAlphaFromMaskCommand extends ImageCommand {
	private AtalaImage maskImage = null;
	/**
	 * When true and the mask size differs from the source, the mask is stretched to the source
	 * size; otherwise it is used at its own size and clipped.
	 */
	private boolean resizeMask = true;
	private AlphaMergeType mergeType = AlphaMergeType.USE_MOST_TRANSPARENT;
	/**
	 * Top-left corner of the mask within the destination; either coordinate may be negative, which
	 * skips the leading mask rows or columns.
	 */
	private Point position = new Point(0,0);
	
	public SetAlphaFromMaskCommand(AtalaImage maskImage, boolean resizeMask, AlphaMergeType mergeType, Point position) {
		this.maskImage = maskImage;
		this.resizeMask = resizeMask;
		this.mergeType = mergeType;
		this.position = position;
	}
	
	/**
	 * Leaves position at its default of (0,0).
	 */
	public SetAlphaFromMaskCommand(AtalaImage maskImage, boolean resizeMask, AlphaMergeType mergeType) {
		this.maskImage = maskImage;
		this.resizeMask = resizeMask;
		this.mergeType = mergeType;
	}
	
	public SetAlphaFromMaskCommand() {		
		ImagingProduct.checkLicense();
	}

	public Point getPosition() {
		return position;
	}

	public void setPosition(Point position) {
		// Stores a copy, so later changes to the caller's Point do not move the mask.
		this.position = new Point(position);
	}

	public AtalaImage getMaskImage() {
		return maskImage;
	}

	public void setMaskImage(AtalaImage maskImage) {
		this.maskImage = maskImage;
	}

	public boolean getResizeMask() {
		return resizeMask;
	}

	public void setResizeMask(boolean resizeMask) {
		this.resizeMask = resizeMask;
	}

	public AlphaMergeType getMergeType() {
		return mergeType;
	}

	public void setMergeType(AlphaMergeType mergeType) {
		this.mergeType = mergeType;
	}

	static PixelFormat [] supportedPixelFormats = new PixelFormat[] {
		PixelFormat.PIXEL_24BPP_BGR, 
		PixelFormat.PIXEL_1BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_GRAYSCALE,
		PixelFormat.PIXEL_16BPP_GRAYSCALE,
		PixelFormat.PIXEL_4BPP_INDEXED,
		PixelFormat.PIXEL_8BPP_INDEXED, 
		PixelFormat.PIXEL_32BPP_BGR, 
		PixelFormat.PIXEL_32BPP_CMYK,
		PixelFormat.PIXEL_48BPP_BGR,
		PixelFormat.PIXEL_64BPP_BGRA, 
		PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
		PixelFormat.PIXEL_32BPP_BGRA, 
	};

	@Override
	public PixelFormat[] getSupportedPixelFormats() {
		return supportedPixelFormats;
	}

	@Override
	protected void verifyProperties(AtalaImage sourceImage) {
		if (maskImage == null)
			throw new IllegalArgumentException(strings[1]);

		if (maskImage.getPixelMemory() == null || maskImage.getPixelMemory().getIsDisposed())
			throw new IllegalArgumentException(strings[0]);
	}

	@Override
	protected PixelFormat selectPreferredPixelFormat(
			AtalaImage sourceImage,
			PixelFormat sourcePixelFormat,
			PixelFormat[] supportedPixelFormats) {
		// Formats without alpha are widened to a format that has one: gray-like sources to 16-bit
		// gray plus alpha, colour and palette sources to 32-bit BGRA; formats that already carry
		// alpha are kept.
		switch (sourcePixelFormat) {
			case PIXEL_1BPP_INDEXED:
			case PIXEL_8BPP_GRAYSCALE:
			case PIXEL_16BPP_GRAYSCALE:
				return PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA;
			case  PIXEL_24BPP_BGR : 
			case PIXEL_8BPP_INDEXED : 
			case PIXEL_32BPP_BGR: 
			case PIXEL_32BPP_CMYK: 
			case PIXEL_48BPP_BGR: 
			case PIXEL_64BPP_BGRA: 
			case PIXEL_4BPP_INDEXED : 
				return PixelFormat.PIXEL_32BPP_BGRA;
			case PIXEL_16BPP_GRAYSCALE_ALPHA:
			case PIXEL_32BPP_BGRA: 
				return sourcePixelFormat;
			default:
				return sourcePixelFormat;
		}
	}

	@Override
	protected AtalaImage constructFinalImage(AtalaImage destImage) {
		return (AtalaImage) destImage.clone();
	}

  @Override
  protected AtalaImage performActualCommand(AtalaImage sourceImage, AtalaImage destImage, Rectangle destBounds, AtomicReference<ImageResults> globalResults) {
		AtalaImage workMask = null;
		// Mask bytes are read one per pixel below, so any other mask format is first converted to
		// 8-bit grayscale.
		if (maskImage.getPixelFormat() != PixelFormat.PIXEL_8BPP_GRAYSCALE)
			workMask = maskImage.getChangedPixelFormat(PixelFormat.PIXEL_8BPP_GRAYSCALE);
		else
			workMask = maskImage;
		if (workMask == null)
			return null;

		AtalaImage mask = null;
		// Resampling happens only when resizeMask is set and either dimension differs, so a
		// same-size mask is used as is.
		if (resizeMask && (workMask.getWidth() != sourceImage.getWidth() || workMask.getHeight() != sourceImage.getHeight())) {
			mask = createResampler(new Dimension(sourceImage.getWidth(), sourceImage.getHeight()), ResampleMethod.BILINEAR)
					.apply(workMask)
					.getImage();
		} else
			mask = workMask;

		Point p;
		if (position == null)
			p = new Point(0,0);
		else
			p = position;

		// Clips the mask rectangle to the destination; e.g. position (-10,5), a 100x100 mask and
		// an 80x80 destination give x 0..80, y 5..80, and a mask offset of 10 columns.
		int startX = Math.max(0, (int) p.getX());
		int startY = Math.max(0, (int) p.getY());
		int endX = Math.min(destImage.getWidth(), (int) p.getX() + mask.getWidth());
		int endY = Math.min(destImage.getHeight(), (int) p.getY() + mask.getHeight());

		int maskOffsetX = (p.getX() < 0 ? -(int)p.getX() : 0);
		int maskOffsetY = (p.getY() < 0 ? -(int)p.getY() : 0);

		if (endY < 0 || startY > destImage.getHeight() || endX < 0 || startX > destImage.getWidth())
			return null;

		PixelAccessor destAcc = null;
		PixelAccessor maskAcc = null;
		try {
			destAcc = destImage.getPixelMemory().acquirePixelAccessor();
			maskAcc = mask.getPixelMemory().acquirePixelAccessor();

			// One row buffer is sized to the mask row stride and reused for every row.
			byte [] maskScanline = new byte [maskAcc.getRowStride()];

			// Bytes per pixel, e.g. 32 bits gives 4, used to step from one alpha byte to the next.
			int pixStride = sourceImage.getColorDepth() / 8;
			int maskX, maskY;
			
			// byte index of the alpha channel of the first pixel to change in a row
			int rowStartInd = pixStride * startX + (destImage.getPixelFormat() == PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA ? 1 : 3);
			
			// The mask row index advances in step with the destination row, starting at the offset
			// skipped by a negative y position.
			for (int y = startY, maskY2 = maskOffsetY;
					y < endY;
					y++, maskY2++) {
				byte [] destScanline = destAcc.acquireScanline(y);

				maskY = maskY2;

				maskAcc.getReadOnlyScanline(maskY, maskScanline);

				int destInd = rowStartInd;

				for (int x = startX, maskX2 = maskOffsetX;
					x < endX;
					x++, maskX2++) {

					maskX = maskX2;

					destScanline[destInd] = mergeAlphaByte(maskScanline[maskX], destScanline[destInd], mergeType);

					destInd += pixStride;
				}

				// A true result stops the loop early, leaving the remaining rows unchanged.
				if (ProgressHelper.makeProgress(getProgress(), this, y - startY, endY - startY))
					break;
			}

			// Only the resampled and converted copies created here are disposed; the caller's mask
			// image is left alone.
			if (mask != workMask)
				mask.dispose();

			if (workMask != maskImage)
				workMask.dispose();
		} finally {
			if (destAcc != null)
				destAcc.dispose();
			if (maskAcc != null)
				maskAcc.dispose();
		}

		return null;
	}


	/**
	 * Bytes are masked with 0xFF so they compare as 0 to 255 rather than as signed values; e.g.
	 * byte 200 would otherwise be -56 and lose to 100.
	 */
	private static byte mergeAlphaByte(byte mask, byte src, AlphaMergeType mergeType) {
		switch (mergeType) {
			case USE_MOST_OPAQUE:
				return (mask & 0xFF) > (src & 0xFF) ? mask : src;
			case USE_MOST_TRANSPARENT:
				return (mask & 0xFF) < (src & 0xFF) ? mask : src;
			case REPLACE:
				return mask;
			case USE_ORIGINAL:
				return src;
			case ADD:
				// Sum is capped at 255, e.g. 200 + 100 = 300 gives 255.
				int val = (mask & 0xFF) + (src & 0xFF);
				return (byte) (val < 256 ? val : 255);
			case SUBTRACT:
				// Difference is floored at 0, e.g. 50 - 80 gives 0.
				val = (mask & 0xFF) - (src & 0xFF);
				return (byte) (val > 0 ? val : 0);
			case LOGICAL_AND:
				return (byte) ((mask & 0xFF) & (src & 0xFF));
			case LOGICAL_OR:
				return (byte) ((mask & 0xFF) | (src & 0xFF));
			case LOGICAL_XOR:
				return (byte) ((mask & 0xFF) ^ (src & 0xFF));
			default:
				// Any merge type not listed gives a fully set alpha byte.
				return (byte) 0xFF;
		}
	}

	private static ImageCommand createResampler(Dimension dimension, ResampleMethod method) {
		return new ResampleCommand(dimension, method);
	}

	// error messages used by verifyProperties, stored XOR-encoded
	private static final String [] strings = new String[] {
			decode(""),
			decode("")
		};

	/**
	 * Each character is XORed with a key picked by its index modulo five, so the key pattern
	 * repeats every five characters; the result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 100;
					break;
				case 1:
					key = 12;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
