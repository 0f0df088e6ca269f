package com.ixleza.imaging.imageprocessing;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.products.imaging.ImagingProduct;

/**
 * Contains the auxiliary results returned by execution of an ImageCommand.
 * Includes the resulting image and any command specific information.
 * 
 * A new instance is passed to the command as a parameter.
 * 
 * Specialized commands can derive a class from ImageResults and add additional
 * properties with information needed by the command.
 */
public class ImageResults {
	private AtalaImage image;
	private boolean isImageSourceImage;

	public ImageResults() {
		this(null, false);
	}

	/**
	 * Creates a new ImageResults.
	 * 
	 * @param isImageSource
	 *            Whether the image is the same as the source image of the
	 *            command.
	 */
	public ImageResults(boolean isImageSource) {
		this(null, isImageSource);
	}

	/**
	 * Creates a new ImageResults.
	 * 
	 * @param image
	 *            Associates the results with a given image.
	 * @param isImageSource
	 *            Whether the image is the same as the source image of the
	 *            command.
	 */
	public ImageResults(AtalaImage image, boolean isImageSource) {
		if (image == null)
			ImagingProduct.checkLicense();

		this.image = image;
		this.isImageSourceImage = isImageSource;
	}

	/**
	 * Gets the image associated with the results.
	 */
	public final AtalaImage getImage() {
		return image;
	}

	/**
	 * Sets the image associated with the command results.
	 */
	public final void setImage(AtalaImage value) {
		image = value;
	}

	/**
	 * Indicates that the image generated for results is the same object as the
	 * source image that was part of the ImageCommand.
	 */
	public final boolean getIsImageSourceImage() {
		return isImageSourceImage;
	}

	/**
	 * Sets the value that indicates whether the image generated for results is
	 * the same object as the source image that was part of the ImageCommand.
	 */
	public final void setIsImageSourceImage(boolean value) {
		isImageSourceImage = value;
	}
}
