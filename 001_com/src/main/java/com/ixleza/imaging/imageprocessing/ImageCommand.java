package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.imaging.IncompatiblePixelFormatException;
import com.ixleza.imaging.PixelFormat;
import com.ixleza.imaging.ProgressEventHandler;
import com.ixleza.products.imaging.ImagingProduct;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class for commands that perform image processing. A command takes an
 * image as input and produces another image as its output.
 */
public abstract class ImageCommand {
	private boolean applyToAnyPixelFormat = false;
	private static final String[] messages;

	public ImageCommand() {
		ImagingProduct.checkLicense();
	}

	private ProgressEventHandler progress;

	/**
	 * Gets the progress event handler.
	 */
	public ProgressEventHandler getProgress() {
		return progress;
	}

	/**
	 * Sets the progress event handler.
	 */
	public void setProgress(ProgressEventHandler value) {
		progress = value;
	}

	/**
	 * Indicates whether the command supports in-place processing. If in-place
	 * processing is supported, the command can operate on source image pixels.
	 */
	public boolean getInPlaceProcessing() {
		return false;
	}

	/**
	 * Indicates whether this command supports operating on any pixel format. By
	 * default the answer is yes.
	 */
	public boolean getCanApplyToAnyPixelFormat() {
		return true;
	}

	/**
	 * Indicates that the command operates on any pixel format. Not all commands
	 * support operating on any pixel format. When true, the command can operate
	 * on any pixel format. Warning: when false, this command is only guaranteed
	 * to properly operate on AtalaImage objects whose PixelFormat is one of the
	 * values returned by getSupportedPixelFormats.
	 */
	public boolean getApplyToAnyPixelFormat() {
		return applyToAnyPixelFormat;
	}

	/**
	 * Indicates that the command operates on any pixel format. Not all commands
	 * support operating on any pixel format. When true, the command can operate
	 * on any pixel format. Warning: when false, this command is only guaranteed
	 * to properly operate on AtalaImage objects whose PixelFormat is one of the
	 * values returned by getSupportedPixelFormats.
	 */
	public void setApplyToAnyPixelFormat(boolean value) {
		if (!getCanApplyToAnyPixelFormat() && value)
			throw new IllegalArgumentException();
		applyToAnyPixelFormat = value;
	}

	/**
	 * Gets the set of PixelFormat values the command can operate on. Warning:
	 * if ApplyToAnyPixelFormat is false, this is the set of PixelFormat values
	 * this command is guaranteed to operate on properly.
	 */
	public abstract PixelFormat[] getSupportedPixelFormats();

	/**
	 * Determines whether the given PixelFormat is supported by this command.
	 * Warning: if ApplyToAnyPixelFormat is false, this method returns true if
	 * the command is guaranteed to operate on the given pixel format properly.
	 */
	public boolean isPixelFormatSupported(PixelFormat pf) {
		PixelFormat[] supported = getSupportedPixelFormats();
		return Arrays.asList(supported).indexOf(pf) >= 0;
	}

	protected PixelFormat selectPreferredPixelFormat(AtalaImage source,
			PixelFormat suggestedPF, PixelFormat[] supportedPFs) {
		return suggestedPF;
	}

	protected PixelFormat selectBestAlternatePixelFormat(AtalaImage source,
			PixelFormat suggestedPF, PixelFormat[] supportedPFs) {
		return supportedPFs[0];
	}

	protected AtalaImage getChangedPixelFormat(AtalaImage source, PixelFormat pf) {
		return source.getChangedPixelFormat(pf, source.getColorProfile());
	}

	protected ImageResults constructImageResults() {
		return new ImageResults(null, getInPlaceProcessing());
	}

	protected AtalaImage constructFinalImage(AtalaImage source) {
		return new AtalaImage(source.getWidth(), source.getHeight(),
				source.getPixelFormat());
	}

	protected abstract void verifyProperties(AtalaImage source);

	protected abstract AtalaImage performActualCommand(AtalaImage source,
			AtalaImage destination, Rectangle rc,
			AtomicReference<ImageResults> results);

	protected final void verifyImage(AtalaImage source) {
		if (source == null)
			throw new IllegalArgumentException(messages[0]);

		if (source.getPixelMemory() == null
				|| source.getPixelMemory().getIsDisposed())
			throw new IllegalArgumentException(messages[1]);
	}

	protected AtalaImage constructChangedSourceImage(AtalaImage source) {
		/*
		 * see if we support the pixel format of the source image if we do not,
		 * and we are not supposed to apply to any pf, fail
		 */
		PixelFormat pfToApply = selectPreferredPixelFormat(source,
				source.getPixelFormat(), getSupportedPixelFormats());
		if (!isPixelFormatSupported(pfToApply)) {
			if (!getApplyToAnyPixelFormat())
				throw new IncompatiblePixelFormatException(getClass().getName()
						+ messages[3] + pfToApply.toString() + messages[7]);

			// if we apply to any pixel format, find the best alternate
			PixelFormat alternatePF = selectBestAlternatePixelFormat(source,
					pfToApply, getSupportedPixelFormats());

			/*
			 * if no alternate pixel format was selected, fail. If the
			 * alternate format is still not supported, fail.
			 */
			if (!isPixelFormatSupported(alternatePF))
				throw new IncompatiblePixelFormatException(
						messages[6] + pfToApply.toString() + messages[5]);

			// we have an image based on an alternate pixel format
			AtalaImage dst = getChangedPixelFormat(source, alternatePF);
			if (dst == null)
				throw new NullPointerException(messages[2]);
			return dst;
		} else if (pfToApply != source.getPixelFormat()) {
			/*
			 * The pixel format may not be what we wanted but we do support it.
			 * We get a new image with the given pixel format.
			 */
			AtalaImage dst = getChangedPixelFormat(source, pfToApply);

			if (dst == null)
				throw new NullPointerException(messages[4]);
			return dst;
		}
		return null;
	}

	/**
	 * Runs the specified image manipulation command. One AtalaImage is
	 * operated on at a time by a command.
	 * 
	 * @throws IllegalArgumentException
	 *             the image parameter is null.
	 * @throws IllegalArgumentException
	 *             the parameter image has no pixel memory or it has been
	 *             disposed.
	 * @throws IncompatiblePixelFormatException
	 *             the command does not support the pixel format of the specified
	 *             image parameter.
	 */
	public ImageResults apply(AtalaImage source) {
		AtomicReference<ImageResults> results = new AtomicReference<ImageResults>(
				constructImageResults());
		verifyImage(source);
		verifyProperties(source);

		/*
		 * see if we need to use a new image object for the source image if we
		 * do, save the reference so it can be disposed later
		 */
		AtalaImage srcImage = null;
		AtalaImage temporarySourceImage = constructChangedSourceImage(source);
		if (temporarySourceImage != null)
			srcImage = temporarySourceImage;
		else
			srcImage = source;
		AtalaImage dstImage = null;

		AtalaImage temporaryDestinationImage = null;
		boolean isRegionCommand = this instanceof ImageRegionCommand;
		Rectangle regionRectangle = new Rectangle(new Point(0, 0),
				source.getSize());
		boolean useSourceSubsetRecangle = false;
		boolean needRegionOverlay = false;
		boolean regionOverlaid = false;
		if (isRegionCommand) {
			RegionOfInterest regionOfInterest = ((ImageRegionCommand) this)
					.getRegionOfInterest();
			if (regionOfInterest != null) {
				needRegionOverlay = true;
				regionRectangle = regionOfInterest.getRegion()
						.getBounds();

				useSourceSubsetRecangle = hasNonRectangularRegion(regionOfInterest)
						|| regionOfInterest.getSmoothingLevel() > 0.0;
				if (useSourceSubsetRecangle)
					srcImage = temporaryDestinationImage = new CropCommand(
							regionRectangle).apply(srcImage).getImage();
			}
		}

		if (!getInPlaceProcessing())
			dstImage = constructFinalImage(srcImage);
		AtalaImage lockedDstImage = dstImage;
		try {
			try {
				srcImage.getPixelMemory().lock();
				if (dstImage != null)
					dstImage.getPixelMemory().lock();
				Rectangle cmdRect = regionRectangle;
				if (srcImage == temporaryDestinationImage)
					cmdRect = new Rectangle(new Point(0, 0),
							srcImage.getSize());
				AtalaImage newDst = performActualCommand(srcImage, dstImage,
						cmdRect, results);
				if (newDst != null) {
					if (dstImage != null && dstImage != newDst)
						dstImage.dispose();
					dstImage = newDst;
				}
				if (isRegionCommand && needRegionOverlay) {
					RegionOfInterest roi = ((ImageRegionCommand) this)
							.getRegionOfInterest();
					AtalaImage dstForOverlay = source;
					/*
					 * if the actual destination image matches the
					 * source, then overlay the results onto that image.
					 */
					if (temporarySourceImage != null
							&& getInPlaceProcessing())
						dstForOverlay = temporarySourceImage;
					if (useSourceSubsetRecangle
							|| (dstImage != null && ((dstImage
									.getSize() != dstForOverlay
									.getSize()) && ((dstImage
									.getHeight() == regionRectangle
									.getHeight()) && (dstImage
									.getWidth() == regionRectangle
									.getWidth()))))
							|| (dstImage != null && dstImage != dstForOverlay)) {
						regionOverlaid = true;
						AtalaImage dstImageToUse = dstImage;
						boolean disposeDstImage = false;
						if (dstImageToUse == null)
							dstImageToUse = srcImage;
						if (dstImageToUse.getPixelFormat() != dstForOverlay
								.getPixelFormat()) {
							dstImageToUse = dstImageToUse
									.getChangedPixelFormat(dstForOverlay
											.getPixelFormat());
							disposeDstImage = true;
						}
						roi.overlayRegion(
								dstForOverlay,
								dstImageToUse,
								new Point((int) regionRectangle
										.getX(),
										(int) regionRectangle
												.getY()));
						if (disposeDstImage)
							dstImageToUse.dispose();
					}
				}
			} catch (RuntimeException ex) {
				/*
				 * dispose of the destination image on any runtime exception
				 * and rethrow
				 */
				if (dstImage != null)
					dstImage.dispose();
				throw ex;
			}
		} finally {
			if (srcImage.getPixelMemory().getIsLocked())
				srcImage.getPixelMemory().unlock();
			if (lockedDstImage != null && lockedDstImage.getPixelMemory().getIsLocked())
				lockedDstImage.getPixelMemory().unlock();
			if (temporarySourceImage != null && !getInPlaceProcessing()) {
				temporarySourceImage.dispose();
				temporarySourceImage = null;
			}
			if (temporaryDestinationImage != null)
				temporaryDestinationImage.dispose();
		}

		/*
		 * An in-place command reports the image it modified; otherwise the
		 * results hold the destination image, or the source image when the
		 * region was overlaid onto it.
		 */
		if (getInPlaceProcessing()) {
			if (temporarySourceImage != null) {
				results.get().setIsImageSourceImage(false);
				results.get().setImage(temporarySourceImage);
				results.get().getImage()
						.setResolution(source.getResolution());
			} else {
				results.get().setIsImageSourceImage(true);
				results.get().setImage(source);
			}
		} else if (regionOverlaid) {
			results.get().setIsImageSourceImage(true);
			results.get().setImage(source);
		} else {
			results.get().setIsImageSourceImage(false);
			results.get().setImage(dstImage);
			results.get().getImage()
					.setResolution(source.getResolution());
		}
		return results.get();
	}

	private final boolean hasNonRectangularRegion(
			RegionOfInterest regionOfInterest) {
		if (regionOfInterest == null)
			return false;
		Shape region = regionOfInterest.getRegion();
		if (region == null)
			return false;
		if (region instanceof Rectangle)
			return false;
		return true;
	}

	static {
		// decode the message table
		String[] encoded = { "", "", "", "", "", "", "", "" };
		String[] strings = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++) {
			char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 35;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 65;
					break;
				default:
					key = 52;
					break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			strings[i] = new String(chars).intern();
		}
		messages = strings;
	}
}
