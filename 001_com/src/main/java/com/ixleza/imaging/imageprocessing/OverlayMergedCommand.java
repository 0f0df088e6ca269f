package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.PixelFormatUtilities;
import com.ixleza.imaging.internals.ByteOpacityBlender;
import com.ixleza.imaging.internals.DoubleOpacityBlender;
import com.ixleza.imaging.internals.ProgressHelper;
import com.ixleza.imaging.memory.PixelAccessor;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Merges an overlay image onto an image at a position, channel value by channel
 * value, as the {@link MergeOption} says, blended with the image underneath by an
 * opacity. The image is changed in place. The overlay is first changed to the
 * pixel format of the image when they differ. A 1-bit image takes only COPY and
 * the logical options, which work on the bits; the NEGATIVE options ignore the opacity.
 */
public class OverlayMergedCommand extends ImageCommand {
	private AtalaImage overlay;
	private Point position;
	private MergeOption mergeOption;
	private double opacity;
	private double factor;

	/**
	 * Creates a command whose factor is 1.
	 * @param overlay the image merged onto the image the command is applied to
	 * @param position where the top left corner of the overlay goes
	 * @param mergeOption how the values are merged
	 * @param opacity from 0 (the image is kept) to 1 (the merged values replace it)
	 */
	public OverlayMergedCommand(AtalaImage overlay, Point position, MergeOption mergeOption, double opacity) {
		this(overlay, position, mergeOption, opacity, 1.0);
	}

	/**
	 * Creates a command.
	 * @param factor the threshold, offset or scale of the options whose names end in FACTOR
	 */
	public OverlayMergedCommand(AtalaImage overlay, Point position, MergeOption mergeOption, double opacity, double factor) {
		if (opacity < 0.0 || opacity > 1.0)
			throw new IllegalArgumentException("opacity");
		this.overlay = overlay;
		this.position = position == null ? new Point(0, 0) : new Point(position);
		this.mergeOption = mergeOption;
		this.opacity = opacity;
		this.factor = factor;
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
			PixelFormat.PIXEL_8BPP_GRAYSCALE,
			PixelFormat.PIXEL_16BPP_GRAYSCALE_ALPHA,
			PixelFormat.PIXEL_24BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGR,
			PixelFormat.PIXEL_32BPP_BGRA,
			PixelFormat.PIXEL_32BPP_CMYK };

	@Override
	protected void verifyProperties(AtalaImage image) {
		if (overlay == null || overlay.getPixelMemory() == null || overlay.getPixelMemory().getIsDisposed())
			throw new IllegalArgumentException("overlay");
		if (mergeOption == null)
			throw new IllegalArgumentException("mergeOption");
	}

	@Override
	protected AtalaImage performActualCommand(AtalaImage image, AtalaImage destination, Rectangle bounds,
			AtomicReference<ImageResults> results) {
		PixelFormat pixelFormat = image.getPixelFormat();
		OverlayMergeOp operation = pixelFormat == PixelFormat.PIXEL_1BPP_INDEXED
				? createBitMergeOp()
				: createMergeOp();

		int startX = Math.max(0, position.x);
		int startY = Math.max(0, position.y);
		int endX = Math.min(image.getWidth(), position.x + overlay.getWidth());
		int endY = Math.min(image.getHeight(), position.y + overlay.getHeight());
		if (startX >= endX || startY >= endY)
			return null;

		// offsets and lengths are in bits for 1-bit images, in bytes otherwise
		int unit = pixelFormat == PixelFormat.PIXEL_1BPP_INDEXED ? 1 : PixelFormatUtilities.bitsPerPixel(pixelFormat) / 8;
		int dstOffset = startX * unit;
		int srcOffset = (startX - position.x) * unit;
		int length = (endX - startX) * unit;

		AtalaImage top = overlay.getPixelFormat() == pixelFormat ? overlay : overlay.getChangedPixelFormat(pixelFormat);
		PixelAccessor dst = null;
		PixelAccessor src = null;
		try {
			dst = image.getPixelMemory().acquirePixelAccessor();
			src = top.getPixelMemory().acquirePixelAccessor();
			byte[] srcRow = new byte[src.getRowStride()];
			for (int y = startY; y < endY; y++) {
				byte[] dstRow = dst.acquireScanline(y);
				src.getReadOnlyScanline(y - position.y, srcRow);
				operation.merge(dstRow, srcRow, dstOffset, srcOffset, length);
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

	// the operations on the bits of 1-bit images
	private OverlayMergeOp createBitMergeOp() {
		switch (mergeOption) {
			case NEGATIVE_AND:
				return new NandOverlayMerge(this, (MergeOptionIndexMap) null);
			case NEGATIVE_OR:
				return new NorOverlayMerge(this, (MergeOptionIndexMap) null);
			case NEGATIVE_XOR:
				return new XnorOverlayMerge(this, (MergeOptionIndexMap) null);
			case COPY:
				return new BitCopyMerge(this);
			case LOGICAL_AND:
				return new BitAndMerge(this);
			case LOGICAL_OR:
				return new OrOverlayMerger(this);
			case LOGICAL_XOR:
				return new XorOverlayMerger(this);
			default:
				throw new IncompatiblePixelFormatException(mergeOption + " " + PixelFormat.PIXEL_1BPP_INDEXED);
		}
	}

	// the operations on byte values; the blended form is used below full opacity
	private OverlayMergeOp createMergeOp() {
		ByteOpacityBlender blender = new ByteOpacityBlender(opacity, 256);
		boolean blend = opacity < 1.0;
		switch (mergeOption) {
			case FAST_BLEND:
				return new BlendMerger(this, blender);
			case ACCURATE_BLEND:
				return new FloatBlendMerge(this, new DoubleOpacityBlender(opacity, 256));
			case COPY:
				return blend ? new BlendMerger(this, blender) : new CopyMerger(this, null);
			case LOGICAL_AND:
				return blend ? new BlendAndMerge(this, blender) : new AndMerge(this);
			case LOGICAL_OR:
				return blend ? new OrBlendOp(this, blender) : new OrMergeOp(this);
			case LOGICAL_XOR:
				return blend ? new XorBlendOp(this, blender) : new XorMergeOp(this);
			case NEGATIVE_AND:
				return blend ? new FormulaMerge(this, blender, mergeOption) : new NandMergeOp(this);
			case NEGATIVE_OR:
				return blend ? new FormulaMerge(this, blender, mergeOption) : new NorMergeOp(this);
			case NEGATIVE_XOR:
				return blend ? new FormulaMerge(this, blender, mergeOption) : new XnorMergeOp(this);
			case MAX:
				return blend ? new LightenBlendMerger(this, blender) : new LightenMerger(this, null);
			case MIN:
				return blend ? new DarkenBlendMerger(this, blender) : new DarkenMerger(this, null);
			case SUM:
				return blend ? new BlendAddMerge(this, blender, 0) : new AddMerge(this);
			case DIFFERENCE:
				return blend ? new SubtractBlendMerger(this, blender) : new SubtractMerger(this, null);
			case GREATER_THAN_FACTOR:
				return blend ? new BlendAboveOp(this, blender, factor) : new MaskAboveOp(this, factor);
			case LESS_THAN_FACTOR:
				return blend ? new BlendBelowOp(this, blender, factor) : new MaskBelowOp(this, factor);
			case ABSOLUTE_VALUE_OF_DIFFERENCE:
				return blend ? new DifferenceBlendMerger(this, blender) : new DifferenceMerger(this, null);
			case MULTIPLY:
				return blend ? new MultiplyBlendMerger(this, blender) : new MultiplyMerger(this, null);
			case MULTIPLY_WIDTH_FACTOR:
				return blend ? new ScaledBlendOp(this, blender, factor) : new ScaledMultiplyOp(this, factor);
			case SCREEN:
				return blend ? new ScreenBlendMerger(this, blender) : new ScreenMerger(this, null);
			case PLUS_FACTOR:
				return blend ? new BlendAddMerge(this, blender, (int) factor) : new AddOffsetMerge(this, (int) factor);
			case MINUS_FACTOR:
				return blend ? new OffsetSubtractBlendMerger(this, blender, (int) factor) : new OffsetSubtractMerger(this, (int) factor);
			case COLOR_DODGE:
				return blend ? new MergeBlendN(this, blender) : new MergeDirectN(this);
			case COLOR_BURN:
				return blend ? new MergeBlendQ(this, blender) : new MergeDirectQ(this);
			case PHOTOSHOP:
				return blend ? new OverlayBlendOp(this, blender) : new OverlayMergeOp2(this);
			case SOFT_LIGHT:
				return blend ? new BlendROp(this, blender) : new MergeROp(this);
			case HARD_LIGHT:
				return blend ? new BlendTOp(this, blender) : new MergeTOp(this);
			default:
				return new FormulaMerge(this, blender, mergeOption);
		}
	}

	/** @return min(a, b) */
	public static int darken(int a, int b, int max) {
		return Math.min(a, b);
	}

	/** @return max(a, b) */
	public static int lighten(int a, int b, int max) {
		return Math.max(a, b);
	}

	/** @return |a - b| */
	public static int difference(int a, int b, int max) {
		return Math.abs(a - b);
	}

	/** @return a + b - 2ab / max */
	public static int exclusion(int a, int b, int max) {
		return a + b - 2 * a * b / max;
	}

	/** @return ab / max */
	public static int multiply(int a, int b, int max) {
		return a * b / max;
	}

	/** @return max - (max - a)(max - b) / max */
	public static int screen(int a, int b, int max) {
		return max - (max - a) * (max - b) / max;
	}

	/** @return the overlay of b on a: multiply doubled where a is dark, screen doubled where a is light */
	public static int overlay(int a, int b, int max) {
		if (a < (max + 1) / 2)
			return 2 * a * b / max;
		return max - 2 * (max - a) * (max - b) / max;
	}

	/** @return multiply and screen of a and b mixed by the level of a: the soft light of b on a */
	public static int blendLevels(int a, int b, int max) {
		return ((max - a) * multiply(a, b, max) + a * screen(a, b, max)) / max;
	}

	/** @return the overlay of a on b: the hard light of b on a */
	public static int mixLevels(int a, int b, int max) {
		return overlay(b, a, max);
	}

	/** @return a max / (max - b), at most max: the colour dodge of a by b */
	public static int n(int a, int b, int max) {
		if (b >= max)
			return max;
		return Math.min(max, a * max / (max - b));
	}

	/** @return max - (max - a) max / b, at least 0: the colour burn of a by b */
	public static int q(int a, int b, int max) {
		if (b <= 0)
			return 0;
		return Math.max(0, max - (max - a) * max / b);
	}

	private static int softDodge(int a, int b, int max) {
		if (a + b < max)
			return Math.min(max, a * ((max + 1) / 2) / (max - b));
		if (a == 0)
			return max;
		return Math.max(0, max - (max - b) * ((max + 1) / 2) / a);
	}

	private static int reflect(int a, int b, int max) {
		if (b >= max)
			return max;
		return Math.min(max, a * a / (max - b));
	}

	private static int freeze(int a, int b, int max) {
		if (b <= 0)
			return 0;
		return Math.max(0, max - (max - a) * (max - a) / b);
	}

	// the options without a merge operation of their own: soft dodge and burn and the X-Fader modes
	private static class FormulaMerge extends OverlayMergeOp {
		private final ByteOpacityBlender blender;
		private final MergeOption option;

		FormulaMerge(OverlayMergedCommand owner, ByteOpacityBlender blender, MergeOption option) {
			super(owner);
			this.blender = blender;
			this.option = option;
		}

		@Override
		public void merge(byte[] dst, byte[] src, int dstOffset, int srcOffset, int length) {
			for (int x = 0; x < length; x++) {
				int a = dst[dstOffset + x] & 0xff;
				int b = src[srcOffset + x] & 0xff;
				int r;
				switch (option) {
					case NEGATIVE_AND:
						r = ~(a & b) & 255;
						break;
					case NEGATIVE_OR:
						r = ~(a | b) & 255;
						break;
					case NEGATIVE_XOR:
						r = ~(a ^ b) & 255;
						break;
					case SOFT_DODGE:
						r = softDodge(a, b, 255);
						break;
					case SOFT_BURN:
						r = softDodge(b, a, 255);
						break;
					case X_FADER_REFLECT:
						r = reflect(a, b, 255);
						break;
					case X_FADER_GLOW:
						r = reflect(b, a, 255);
						break;
					case X_FADER_FREEZE:
						r = freeze(a, b, 255);
						break;
					case X_FADER_HEAT:
						r = freeze(b, a, 255);
						break;
					default:
						throw new IllegalArgumentException(option.toString());
				}
				dst[dstOffset + x] = blender.blend(a, r);
			}
		}
	}
}
